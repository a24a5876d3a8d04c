/*
 * Ends the speed probe and animates the gauge to the measured speed. It stops sampling and copies
 * the samples gathered so far. It asks SpeedTestActivity.updateSpeed for the target, then animates
 * for one second, slowing down, from the gauge's current position to that target.
 * SpeedTestUpdateListener handles each frame, and when the animation ends SpeedTestProgressHandler
 * carries on with the copied samples, the shared peakMbps and the animator holder.
 */
package app.vpn.ui

import com.google.common.util.concurrent.AtomicDouble
import com.fenrivia.sfs.vpn.SpeedTestActivity
import android.animation.ValueAnimator
import android.view.animation.DecelerateInterpolator
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicLong
import kotlin.jvm.internal.Ref

fun runSpeedGauge(activity: SpeedTestActivity) {
    // peakMbps starts at 0.0 and is shared by updateSpeed and the progress handler.
    val peakMbps = AtomicDouble()
    val progressView = activity.rootBinding.speedGauge
    val speedSamples = SpeedProbeState.speedSamples
    // Setting probeStopped makes trafficSampler and speedProbeLoop leave their loops, so no samples
    // are added after the copy.
    SpeedProbeState.probeStopped = true

    // The samples are copied before speedSamples is cleared, so the readings taken so far are kept.
    val samples = LinkedList(speedSamples)
    speedSamples.clear()

    val speed1=activity.updateSpeed(samples,peakMbps);

    // The animator is kept in a Ref so that the progress handler reaches the same holder.
    val animatorObjectRef = Ref.ObjectRef<ValueAnimator?>()

    // Uses the same 0..160 scale as the progress handler.
    val animator = ValueAnimator.ofFloat(progressView.progress * 160f,speed1)
    animatorObjectRef.element = animator
    animator.duration = 1000L
    animator.interpolator = DecelerateInterpolator()
    val listener= SpeedTestUpdateListener(activity, 0)

    animator.addUpdateListener(listener)

    val progressHandler = SpeedTestProgressHandler(samples, activity, progressView, peakMbps, animatorObjectRef)
    // From here on, SpeedTestProgressHandler drives each next step.
    animatorObjectRef.element?.addListener(AnimationEndListener(0, progressHandler))

    // When the activity is stopped, the animator is built with its listeners but never started, so
    // the end handler does not run.
    if (!activity.stopped.get()) {
        animatorObjectRef.element?.start()
    }
}
