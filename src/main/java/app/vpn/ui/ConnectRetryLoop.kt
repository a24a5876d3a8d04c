/*
 * Retries connecting from the home screen at a fixed interval; if that brings no connection, it
 * stops the VPN profile and queues a follow-up home action.
 */
package app.vpn.ui

import com.fenrivia.sfs.vpn.api.VPNWorkService
import com.fenrivia.sfs.vpn.HomeActivity
import com.fenrivia.sfs.vpn.api.ConnectionStatus
import com.fenrivia.sfs.vpn.api.VpnStatus
import com.fenrivia.sfs.vpn.api.isAtLeastStarted
import kotlinx.coroutines.delay

suspend fun runConnectRetryLoop(activity: HomeActivity) {
    // Example: connectRetryIntervalSec 5 and connectRetryCount 3 give attempts at 5, 10 and 15 s, with the
    // final check at 20 s.
    val intervalMillis = VpnConfig.connectRetryIntervalSec * 1000L
    // The first attempt waits a full interval, so none happens at time zero.
    delay(intervalMillis)
    // A count of zero or less skips to the final check after one interval.
    var remainingTicks = VpnConfig.connectRetryCount
    while (remainingTicks > 0) {
        // Stops retrying early once connected or when the activity is no longer started.
        if (VpnStatus.isConnected() || !activity.isAtLeastStarted()) {
            break
        }
        // attemptCount on the activity rises once per attempt and is never reset here.
        remainingTicks--
        activity.attemptCount++
        activity.connectToServer(false)
        delay(intervalMillis)
    }
    // The profile is stopped, with HomeAction 1 queued, when not connected or when the status is
    // neither connected nor not connected.
    if (!VpnStatus.isConnected() ||
        (VpnStatus.status != ConnectionStatus.LEVEL_CONNECTED &&
                VpnStatus.status != ConnectionStatus.LEVEL_NOT_CONNECTED)
    ) {
        activity.pendingAction = HomeCallWrapper(activity, HomeAction(activity, 1))
        VPNWorkService.stopProfile(activity)
    }
}
