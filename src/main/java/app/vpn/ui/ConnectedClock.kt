/*
 * Updates the connection timer text about once a second while the activity reports a connection,
 * formatting the elapsed time with the shared timeFormat.
 */
package app.vpn.ui

import android.widget.TextView
import com.fenrivia.sfs.vpn.HomeActivity
import com.fenrivia.sfs.vpn.api.VpnStatus
import com.fenrivia.sfs.vpn.api.isAtLeastStarted
import com.fenrivia.sfs.vpn.api.timeFormat
import kotlinx.coroutines.delay
import java.util.TimeZone

suspend fun runConnectedClock(activity: HomeActivity, timeText: TextView) {
    if (!activity.isConnected()) return
    // rawOffset excludes daylight saving. It shifts the duration so it formats as elapsed time,
    // e.g. 65000 ms as 00:01:05.
    val offsetMillis = TimeZone.getDefault().rawOffset
    while (activity.isConnected()) {
        val connectedMillis = VpnStatus.getConnectedDuration()
        // Skips updates while not started or before a positive duration exists. The loop ends once
        // disconnected.
        if (activity.isAtLeastStarted() && connectedMillis > 0) {
            timeText.text = timeFormat.format(connectedMillis - offsetMillis)
        }
        // Each tick waits one second after the update, so time spent formatting adds slight drift
        // between updates.
        delay(1000)
    }
}
