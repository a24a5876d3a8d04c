/*
 * Updates the speed readout on each frame of a `ValueAnimator`. Mode 0 formats the animated value
 * with the activity's `speedFormat` into a bold "Speed:" label followed by the value and a small
 * "Mbps", and also moves the gauge. Any other mode moves only the gauge. Gauge progress is the
 * value divided by 160 and capped at 1: for example, 80 gives 0.5 and 200 gives 1.0.
 */
package app.vpn.ui

import android.animation.ValueAnimator
import android.text.Html
import android.text.SpannableStringBuilder
import com.fenrivia.sfs.vpn.SpeedTestActivity
import java.util.Arrays
import java.util.Locale

class SpeedTestUpdateListener(val activity: SpeedTestActivity, val mode: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val maxProgress = 1.0f
        val screen = activity
        when (mode) {
            0 -> {
                // The animator must produce `Float` values; this cast throws otherwise.
                val animatedValue = animation.animatedValue as Float
                val args = arrayOf<Any>(animatedValue)
                val speedText = screen.rootBinding.speedText
                val builder = SpannableStringBuilder(Html.fromHtml("<b>Speed:<b>")).append(" ")
                val formatArgs = Arrays.copyOf(args, 1)
                // `Locale.ENGLISH` keeps a dot as the decimal separator whatever the device locale
                // is.
                val formatted = String.format(Locale.ENGLISH, screen.speedFormat, *formatArgs)
                val speedBuilder = builder.append(formatted).append(' ')
                val fromHtml = Html.fromHtml("<small>Mbps</small>")
                speedText.text = speedBuilder.append(fromHtml)
                val scaled = animatedValue / 160
                val gauge = screen.rootBinding.speedGauge
                // Same cap as in the other branch: values of 160 or more pin the gauge at full.
                gauge.setProgress(if (scaled >= 1.0f) maxProgress else scaled)
            }
            else -> {
                val animatedValue = animation.animatedValue as Float
                val gauge = screen.rootBinding.speedGauge
                gauge.setProgress(Math.min(animatedValue / 160, 1.0f))
            }
        }
    }
}
