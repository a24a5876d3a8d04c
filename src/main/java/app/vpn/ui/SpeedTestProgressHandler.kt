/*
 * Drives the speed gauge as a chain of animations, run each time an animator ends. While samples
 * remain, it animates toward the speed that activity.updateSpeed returns for the queue and keeps
 * the new animator in animatorRef. Once samples is empty, it shows the peak speed and animates the
 * gauge back to zero. The gauge value is the view's progress times 160.
 */
package app.vpn.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.text.Html
import android.text.SpannableStringBuilder
import android.view.animation.DecelerateInterpolator
import com.airbnb.lottie.LottieAnimationView
import com.google.common.util.concurrent.AtomicDouble
import com.fenrivia.sfs.vpn.SpeedTestActivity
import java.util.LinkedList
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlin.math.max

class SpeedTestProgressHandler(
    private val samples: LinkedList<Long>,
    private val activity: SpeedTestActivity,
    private val progressView: LottieAnimationView,
    private val peakMbps: AtomicDouble,
    private val animatorRef: Ref.ObjectRef<ValueAnimator?>
) : (Animator) -> Unit {
    override fun invoke(p1: Animator) {
        if (samples.isEmpty()) {
            val finalSpeed = peakMbps.get().toFloat()

            // Starting at progress times 160 makes the needle fall from where it stands, so
            // progress 0.5 starts at 80.
            val finishAnimator = ValueAnimator.ofFloat(progressView.progress * 160f, 0f)
            val subtitle = activity.rootBinding.speedText

            subtitle.text = SpannableStringBuilder(Html.fromHtml("<b>Speed:<b>"))
                .append(" ")
                .append(activity.speedFormat.format(Locale.ENGLISH, finalSpeed))
                .append(' ')
                .append(Html.fromHtml("<small>Mbps</small>"))

            // The duration grows with the distance to fall but never drops below 200 ms: progress
            // 0.5 gives 500 ms, and progress 0.1 gives 100, raised to 200.
            finishAnimator.duration = max((progressView.progress * 1000).toLong(), 200L)
            finishAnimator.addUpdateListener(SpeedTestUpdateListener(activity, 1))
            finishAnimator.addListener(SpeedTestAnimationListener(activity, finalSpeed))
            finishAnimator.start()
        } else {
            val targetSpeed = activity.updateSpeed(samples, peakMbps)

            animatorRef.element = ValueAnimator.ofFloat(progressView.progress * 160f, targetSpeed)
            animatorRef.element?.apply {
                duration = 1000
                interpolator = DecelerateInterpolator()
                addUpdateListener(SpeedTestUpdateListener(activity, 0))
            }
            animatorRef.element?.addListener(AnimationEndListener(1, this))

            // Once the activity's stopped flag is set, the new animator is built but never
            // started.
            if (!activity.stopped.get()) {
                animatorRef.element?.start()
            }
        }
    }
}
