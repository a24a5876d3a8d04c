/*
 * Refreshes the connected-time label about once a second while the VPN stays connected, and
 * returns at once if it is not connected.
 */
package app.vpn.ui

import com.fenrivia.sfs.vpn.ConnectResultActivity
import com.fenrivia.sfs.vpn.api.VpnStatus
import com.fenrivia.sfs.vpn.api.isAtLeastStarted
import com.fenrivia.sfs.vpn.api.timeFormat
import databinding.ConnectResultBinding
import java.util.TimeZone
import kotlinx.coroutines.delay

suspend fun ConnectResultActivity.connectTimer(binding: ConnectResultBinding) {
    if (!VpnStatus.isConnected()) return

    val offsetMillis = TimeZone.getDefault().rawOffset

    while (VpnStatus.isConnected()) {
        val duration = VpnStatus.getConnectedDuration()

        // Skips the write while the screen is below started or no positive duration is reported,
        // but keeps polling.
        if (isAtLeastStarted() && duration > 0) {
            binding.connectedTimeText.text = timeFormat.format(duration - offsetMillis)
        }

        delay(1000)
    }
}
