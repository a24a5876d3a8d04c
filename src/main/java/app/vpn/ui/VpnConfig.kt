/*
 * Keeps app-wide tunables as mutable singleton fields with built-in defaults, and starts a remote
 * config fetch whose completion is handed to applyRemoteConfig. The object's initializer requests
 * the remote config settings the first time the object is touched. buildDeviceInfo assembles a
 * JSON string of package, device and install details on demand. The rollout checks each compare a
 * fresh random percentage against their field.
 */
package app.vpn.ui

import android.os.Build
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.remoteConfigSettings
import com.fenrivia.sfs.vpn.api.VPNApp
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

object VpnConfig {
    init {
        FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(remoteConfigSettings { ConfigLambda.REMOTE_CONFIG_SETTINGS(this) })
    }

    public var splashAdWaitSec: Int = 0
    public var sampleCount: Int = 0
    public var adLoadRetries: Int = 3
    public var lastFetchTime: Long = 0
    public var splashAdPollSec: Int = 0
    public var homeBackAdPercent: Int = 0
    public var connectRetryCount: Int = 1

    public var showPrivacyNotice = true
    public var returnAdWaitSec = 8
    public var maxAdShows = 6
    public var sessionLimitMinutes = 30
    public var connectRetryIntervalSec = 10
    public var stopAdPercent = 80
    public var blockedCountries = "CN,IR,EG,MM"
    public var connectAdWaitSec = 0
    public var adsEnabled = true
    public var rolloutPercentA = 50 // 0..100
    public var rolloutPercentB = 0 // 0..100
    public var rolloutPercentC = 0 // 0..100
    public var promptNotifications = false
    public var adPercent = 30 // 0..100, share of popular-sites visits that show an interstitial
    public var speedProbeWaitSec = 10 // speed-probe wait
    public fun initRemoteConfig() {
        // A failure to start the fetch is swallowed; completion is handled by
        // applyRemoteConfig.
        kotlin.runCatching {
            FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnCompleteListener { applyRemoteConfig(it) }
        }
    }

    @JvmStatic
    public suspend fun buildDeviceInfo(): String {
        // Any exception while building, such as from the package manager or the advertising-ID
        // lookup, makes the result an empty string rather than partial JSON.
        return kotlin.runCatching {
            val context = VPNApp.instance
            JSONObject().apply {
                put("kg", context.packageName)
                put("wav", 19)
                // The advertising-ID lookup runs on the IO dispatcher, so this call suspends until
                // it finishes.
                put(
                    "mid", withContext(Dispatchers.IO) {
                        (AdvertisingIdFetcher(context, null) as suspend CoroutineScope.() -> String)(this)
                    }
                )

                // System
                put("dc", Build.MODEL)
                put("ai", Build.VERSION.SDK_INT)

                // Temporal Metadata
                put("fit", context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime)

                // Store Attribution
                put("ref", context.packageManager.getInstallerPackageName(context.packageName) ?: "")

            }.toString()
        }.getOrElse {
            ""
        }
    }

    /**
     * nextInt(1, 101) yields 1..100, so a percent of 0 never passes, 100 always passes, and 50
     * passes about half the time; each call draws anew, so repeated calls can disagree.
     */
    public fun isRolloutA(): Boolean = Random.nextInt(1, 101) <= rolloutPercentA
    public fun isRolloutB(): Boolean = Random.nextInt(1, 101) <= rolloutPercentB
    public fun isRolloutC(): Boolean = Random.nextInt(1, 101) <= rolloutPercentC
}
