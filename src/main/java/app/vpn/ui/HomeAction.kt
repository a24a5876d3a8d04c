/*
 * Wraps several HomeActivity actions in one zero-argument function, chosen by modeInternal. Mode 0
 * opens settings unless a connection is busy. Mode 1 logs a connect event and shows an
 * interstitial. Mode 2 finishes the connecting screen and routes to the result screen, possibly
 * behind an ad. Any other mode logs a connected event and starts the progress task. Ads go through
 * ResultActionDispatcher, and AppsFlyer events carry server details looked up by the activity's
 * server name.
 */
package app.vpn.ui

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.ads2.AdManager
import com.appsflyer.AppsFlyerLib
import com.fenrivia.sfs.vpn.HomeActivity
import com.fenrivia.sfs.vpn.R
import com.fenrivia.sfs.vpn.SettingsActivity
import com.fenrivia.sfs.vpn.api.VpnStatus
import com.fenrivia.sfs.vpn.api.isAtLeastStarted
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * One callback type for several HomeActivity actions, picked by modeInternal. Mode 2 may return
 * the result of showInterstitial; every other path returns Unit.
 */
class HomeAction(val activity: HomeActivity, val modeInternal: Int) :
    Lambda<Any>(0), () -> Any {
    override fun invoke(): Any {
        when (modeInternal) {
            0 -> {
                // While a connection is in progress, settings cannot be opened and a message is
                // shown instead.
                if (activity.isBusy()) {
                    HomeActivity.showInfoMessage(activity, "Connecting to vpn now, please wait a bit!")
                } else {
                    val intent = Intent(activity, SettingsActivity::class.java)
                    activity.startActivity(intent)
                }
                // Settings opens with a plain intent, and no result is expected from it.
                return kotlin.Unit
            }
            1 -> {
                // Analytics errors are swallowed so the interstitial below still gets its chance.
                // "time" is milliseconds since connectStartTime.
                runCatching {
                    // When the server name matches nothing, the event is skipped, but the ad step
                    // below still runs.
                    val server = ServerRepository.findServer(activity.serverName)
                    if (server != null) {
                        // Example: a connect that started at 10,000 ms and is logged at 13,500 ms
                        // sends time 3500.
                        val props = mapOf(
                            "delay" to server.delay,
                            "server" to server.host,
                            "time" to (System.currentTimeMillis() - activity.connectStartTime)
                        )
                        AppsFlyerLib.getInstance().logEvent(
                            activity.application,
                            activity.getString(R.string.strings_HomeActivityL_line492),
                            props
                        )
                    }
                }

                // The ad is only shown while the activity is at least started.
                if (activity.isAtLeastStarted()) {
                    AdManager.showInterstitial(
                        activity,
                        ResultActionDispatcher(1, activity),
                        false,
                    )
                }
                return kotlin.Unit
            }
            2 -> {
                // The stop dialog reads stateSettled. When the VPN is connected and settled,
                // stopping does not open the result screen.
                activity.stateSettled = true
                // Any running connect job is cancelled without a cause before the overlay and
                // status views are hidden.
                activity.connectJob?.cancel(null)
                activity.rootBinding.connectingOverlay.visibility = View.GONE
                activity.rootBinding.connectingStatus.visibility = View.GONE
                // The current VpnStatus.status is passed on with the fixed real_connected label.
                activity.onStatusChanged("real_connected", "resume real state", VpnStatus.status)

                // Read once so the ad check and ConnectResultLauncher see the same rollout value.
                val rolloutA = VpnConfig.isRolloutA()
                val openResult = ConnectResultLauncher(activity, rolloutA)

                // Only started, non-premium, rollout-A users see the ad, and the launcher runs
                // after it. Everyone else gets the launcher right away with false.
                if (activity.isAtLeastStarted() && !AdManager.fullScreenAdShowing && rolloutA) {
                    // Here the interstitial call's own result is returned, and
                    // ResultActionDispatcher kind 2 receives the launcher to run after the ad.
                    return AdManager.showInterstitial(
                        activity,
                        ResultActionDispatcher(2, openResult),
                        false,
                    )
                }
                openResult.invoke(false)
                return kotlin.Unit
            }
            else -> {
                // Nothing happens unless the VPN reports connected. Retry count and protocol are
                // logged with the server data.
                if (VpnStatus.isConnected()) {
                    runCatching {
                        val server = ServerRepository.findServer(activity.serverName)
                        if (server != null) {
                            // These are the same properties as in mode 1, plus udp and retry, read
                            // from the activity when the event is logged.
                            val props = mapOf(
                                "delay" to server.delay,
                                "server" to server.host,
                                "time" to (System.currentTimeMillis() - activity.connectStartTime),
                                "udp" to activity.udpFlagText,
                                "retry" to activity.attemptCount
                            )
                            AppsFlyerLib.getInstance().logEvent(
                                activity.application,
                                activity.getString(R.string.strings_HomeActivityL_line517),
                                props
                            )
                        }
                    }

                    if (activity.isAtLeastStarted()) {
                        // The progress task runs on the main dispatcher, tied to the activity's
                        // lifecycle scope.
                        activity.lifecycleScope.launch(
                            Dispatchers.Main,
                            block = { runConnectProgress(activity) }
                        )
                    }
                }
                return kotlin.Unit
            }
        }
    }
}
