/*
 * Wraps runSpeedGauge as a suspend function of a CoroutineScope so it can be handed to launch; the
 * scope argument is not used.
 */
package app.vpn.ui

import com.fenrivia.sfs.vpn.SpeedTestActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Launched once, on the speed test's first resume (SpeedTestLifecycleObserver): runs the gauge over
 * the traffic samples the loading screen collected.
 */
class SpeedTestStartCoroutine(private val activity: SpeedTestActivity) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        runSpeedGauge(activity)
    }
}
