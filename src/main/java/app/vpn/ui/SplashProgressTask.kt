/*
 * Runs the splash loading sequence. It raises the shown percentage, asks for notification
 * permission where needed, waits 3 seconds, starts a background server list fetch unless the app
 * was backgrounded, then refreshes and loads ads. After that it either hands off to runLoading or,
 * while the activity is still at least started, polls for a ready ad, sets progress to 100 and
 * calls navigateNext. If the activity is no longer started, it finishes instead.
 */
package app.vpn.ui

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Toast
import com.fenrivia.sfs.vpn.SplashActivity
import app.vpn.ui.ServerClickPopupSeenEdit
import com.fenrivia.sfs.vpn.api.VPNApp
import com.fenrivia.sfs.vpn.api.VpnStatus
import com.fenrivia.sfs.vpn.api.isAtLeastStarted
import com.fenrivia.sfs.vpn.api.isOffline
import com.fenrivia.sfs.vpn.api.performHaptic
import app.ads2.AdManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.random.Random

suspend inline fun runSplashProgress(activity: SplashActivity) {
    if (activity.isAtLeastStarted()) {
        activity.tips.performHaptic()
    }
    // Picks a value between the current progress and 85. nextInt needs progress below 86 here.
    activity.progress = Random.nextInt(activity.progress, 86)
    activity.loadingProgress.text = "${activity.progress}%"
    val fetchTimeBefore = VpnConfig.lastFetchTime
    // Asks only when the permission is denied and the device runs Android 13 (TIRAMISU) or later.
    // 0x16f is the request code returned with the permission result.
    if (PackageManager.PERMISSION_DENIED == activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        activity.requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0x16f)
    }
    delay(3000)

    if (!VPNApp.wasBackgrounded) {
        // GlobalScope is not tied to the activity, so the fetch keeps running even if the splash
        // finishes.
        GlobalScope.launch(
            Dispatchers.IO,
            block = { fetchServerList(this) }
        )
    }
    // The toast only warns. The sequence carries on offline.
    if (activity.isOffline()) {
        Toast.makeText(activity, "Your network is unavailable, try opening the app again later!", Toast.LENGTH_SHORT).show()
    }
    activity.progress = Random.nextInt(activity.progress, 90)
    activity.loadingProgress.text = "${activity.progress}%"
    if (fetchTimeBefore <= 0L) {
        // the comparison result is not used
        fetchTimeBefore.compareTo(VpnConfig.lastFetchTime)
    }

    AdManager.refreshAds()
    AdManager.loadAppOpen()
    // A positive splashAdWaitSec hands off to runLoading and returns, skipping everything below,
    // including navigateNext. For example, splashAdWaitSec 2 gives 2000 ms.
    val loadMillis = VpnConfig.splashAdWaitSec * 1000L
    if (loadMillis > 0L) {
        SplashActivity.runLoading(activity, loadMillis)
        return
    }
    // Without a runLoading hand-off, a splash that has dropped below started closes rather than
    // navigating.
    if (!activity.isAtLeastStarted()) {
        activity.finish()
        return
    }
    // The native ad is requested only while the VPN is not connected.
    if (!VpnStatus.isConnected()) {
        AdManager.loadNative()
    }
    // Polls every 100 ms for up to splashAdPollSec seconds until an ad is ready. For example, splashAdPollSec
    // 3 gives 3000 ms, about 30 polls. A zero or negative value skips the wait.
    var remainingMillis = VpnConfig.splashAdPollSec * 1000
        if (remainingMillis > 0 && !AdManager.hasReadyAd()) {
            delay(100)
            do {
                remainingMillis -= 100
                // The shown percentage is touched only while below 98 and on roughly half of the
                // polls.
                if (activity.progress < 98) {
                    if (Random.nextBoolean()) {
                        val i1 = activity.progress
                        activity.progress = Random.nextInt(0, 1) + i1
                        activity.loadingProgress.text = "${activity.progress}%"
                    }
                }
                if (remainingMillis <= 0) {
                    break
                }
                if (AdManager.hasReadyAd()) {
                    break
                }
                delay(100L)
            } while (true)
        }
    // Progress reaches 100 whether or not an ad became ready.
    activity.progress = 100
    activity.loadingProgress.text = "${activity.progress}%"
    activity.navigateNext()
}
