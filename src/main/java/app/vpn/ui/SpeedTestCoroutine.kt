package app.vpn.ui

import com.google.common.util.concurrent.a_2
import com.fenrivia.sfs.vpn.SpeedTestActivity
import android.animation.ValueAnimator
import android.view.animation.DecelerateInterpolator
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicLong
import kotlin.jvm.internal.Ref

fun speedTestCoroutine(activity: SpeedTestActivity) {
    val meter = a_2()
    meter.d = AtomicLong(java.lang.Double.doubleToRawLongBits(0.0))
    val progressView = activity.rootBinding.testProgress
    val queue = DownloadSources.queue
    // The samples are copied before the queue is cleared, so the readings taken so far are kept.
    val samples = LinkedList(queue)

    // Setting initialized makes trafficSampler and speedProbeLoop leave their loops, so no samples
    // are added after the copy.
    DownloadSources.initialized = true
    queue.clear()

    val speed1=activity.updateSpeed(samples,meter);

    val animatorObjectRef = Ref.ObjectRef<ValueAnimator?>()

    // Uses the same 0..160 scale as the progress handler.
    val animator = ValueAnimator.ofFloat(progressView.progress * 160f,speed1)
    animatorObjectRef.element = animator
    animator.duration = 1000L
    animator.interpolator = DecelerateInterpolator()
    val listener= SpeedAnimUpdateListener(activity, 0)

    animator.addUpdateListener(listener)

    val progressHandler = SpeedTestProgressHandler(samples, activity, progressView, meter, animatorObjectRef)
    // From here on, SpeedTestProgressHandler drives each next step.
    animatorObjectRef.element?.addListener(AnimatorEndHandler(0, progressHandler))

    if (!activity.stopped.get()) {
        animatorObjectRef.element?.start()
    }
}
