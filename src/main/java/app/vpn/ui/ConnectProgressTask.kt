/*
 * Drives the home screen's connect progress and ends by invoking HomeAction with action 2. If a
 * fresh ad is already loaded, it jumps the percentage and completes at once. Otherwise it calls
 * performHaptic, shows a toast, raises the percentage in two capped steps around a 2-second pause,
 * loads an ad and waits for it. If the activity has dropped below started by then, it settles the
 * state and reports the real status instead.
 */
package app.vpn.ui

import android.widget.Toast
import com.fenrivia.sfs.vpn.HomeActivity
import com.fenrivia.sfs.vpn.api.VpnStatus
import com.fenrivia.sfs.vpn.api.isAtLeastStarted
import com.fenrivia.sfs.vpn.api.performHaptic
import app.ads2.AdManager
import kotlinx.coroutines.delay
import kotlin.random.Random

suspend fun runConnectProgress(activity: HomeActivity) {
    val onComplete = HomeAction(activity, 2)
    if (AdManager.bestLoader.isFresh()) {
        // Picks a value from the current progress up to 99. For example, progress 40 gives 40 to
        // 99.
        activity.progress = Random.nextInt(activity.progress, 100)
        activity.rootBinding.progressText.text = "${activity.progress}%"
        onComplete.invoke()
        return
    }
    val infoLayout = activity.rootBinding.infoLayout
    infoLayout.performHaptic()
    Toast.makeText(activity, "VPN is about to connect successfully, please do not go away 🎊.", Toast.LENGTH_LONG).show()
    // The cap check keeps nextInt's lower bound below its upper bound. For example, progress 95
    // skips this step.
    if (activity.progress < 91 && !activity.stateSettled) {
        activity.progress = Random.nextInt(activity.progress, 91)
        activity.rootBinding.progressText.text = "${activity.progress}%"
    }
    delay(2000)
    if (activity.progress < 97 && !activity.stateSettled) {
        activity.progress = Random.nextInt(activity.progress, 97)
        activity.rootBinding.progressText.text = "${activity.progress}%"
    }
    // Checked after the pause, because the user may have left during it.
    if (!activity.isAtLeastStarted()) {
        activity.stateSettled = true
        activity.connectJob?.cancel(null)
        activity.onStatusChanged("real_connected", "resume real state", VpnStatus.status)
        return
    }
    AdManager.loadBestAd()
    // Waits up to connectAdWaitSec seconds, checking every 100 ms. onComplete runs whether or not an ad
    // became ready.
    var remainingMillis = VpnConfig.connectAdWaitSec * 1000L
    while (remainingMillis > 0L) {
        if (AdManager.bestLoader.isFresh()) {
            break
        }
        delay(100)
        remainingMillis -= 100L
    }
    onComplete.invoke()
}
