/*
 * Once per second, after a one-second wait, adds the increase in total received bytes to
 * speedSamples, then sets probeStopped.
 */
package app.vpn.ui

import android.net.TrafficStats
import kotlinx.coroutines.delay

suspend fun trafficSampler() {
    var lastRxBytes = TrafficStats.getTotalRxBytes()

    delay(1000L)

    while (true) {
        // Stops after five samples, or as soon as anyone sets probeStopped.
        if (SpeedProbeState.probeStopped || SpeedProbeState.speedSamples.size >= 5) {
            break
        }

        val currentTotalRxBytes = TrafficStats.getTotalRxBytes()

        // TrafficStats totals count the whole device, not just the probe stream.
        SpeedProbeState.speedSamples.add(currentTotalRxBytes - lastRxBytes)

        lastRxBytes = currentTotalRxBytes

        delay(1000L)
    }

    SpeedProbeState.probeStopped = true
}
