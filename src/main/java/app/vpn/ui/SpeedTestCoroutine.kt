package app.vpn.ui

import com.google.common.util.concurrent.AtomicDouble
import com.fenrivia.sfs.vpn.SpeedTestActivity
import android.animation.ValueAnimator
import android.view.animation.DecelerateInterpolator
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicLong
import kotlin.jvm.internal.Ref

fun speedTestCoroutine(activity: SpeedTestActivity) {
    val meter = AtomicDouble()
    val progressView = activity.rootBinding.speedGauge
    val queue = DownloadSources.queue
    // Setting initialized makes trafficSampler and speedProbeLoop leave their loops, so no samples
    // are added after the copy.
    DownloadSources.initialized = true

    // The samples are copied before the queue is cleared, so the readings taken so far are kept.
    val samples = LinkedList(queue)
    queue.clear()

    val speed1=activity.updateSpeed(samples,meter);

    val animatorObjectRef = Ref.ObjectRef<ValueAnimator?>()

    // Uses the same 0..160 scale as the progress handler.
    val animator = ValueAnimator.ofFloat(progressView.progress * 160f,speed1)
    animatorObjectRef.element = animator
    animator.duration = 1000L
    animator.interpolator = DecelerateInterpolator()
    val listener= SpeedTestUpdateListener(activity, 0)

    animator.addUpdateListener(listener)

    val progressHandler = SpeedTestProgressHandler(samples, activity, progressView, meter, animatorObjectRef)
    // From here on, SpeedTestProgressHandler drives each next step.
    animatorObjectRef.element?.addListener(SplashAnimationListener(0, progressHandler))

    if (!activity.stopped.get()) {
        animatorObjectRef.element?.start()
    }
}
