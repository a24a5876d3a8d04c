/*
 * Animator listener that acts only on the end event. It either passes the animator to a stored
 * function, or starts the splash screen's progress coroutine on the main thread within the
 * activity's own scope.
 */
package app.vpn.ui

import android.animation.Animator
import com.fenrivia.sfs.vpn.SplashActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * With `mode` 0 or 1, `target` must be a function that takes the animator. With any other mode it
 * must be a SplashActivity, or the cast throws.
 */
class AnimationEndListener(val mode: Int, val target: Any) : Animator.AnimatorListener {
    override fun onAnimationCancel(animation: Animator) {
    }

    @Suppress("UNCHECKED_CAST")
    override fun onAnimationEnd(animation: Animator) {
        when (mode) {
            // Modes 0 and 1 run the same code; they differ only in the function the caller passed.
            0 -> (target as Function1<Any?, Any?>).invoke(animation)
            1 -> (target as Function1<Any?, Any?>).invoke(animation)
            else -> {
                val activity = target as SplashActivity
                // The finishing coroutine is launched only when the animation ends, never when it
                // is cancelled.
                activity.launch(Dispatchers.Main) { runSplashProgress(activity) }
            }
        }
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }
}
