package app.vpn.ui

import app.ads2.AdManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.fenrivia.sfs.vpn.SpeedLoadingActivity
import com.fenrivia.sfs.vpn.SpeedTestActivity
import com.fenrivia.sfs.vpn.api.AppState
import com.fenrivia.sfs.vpn.api.AppUtils
import databinding.ActivitySpeedLoadingBinding
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * Each step of the loading screen is a numbered state; `state` is saved before any call that may
 * suspend, so a later call to `f` continues from that step rather than from the start.
 */
class SpeedLoadingCoroutine(
    val activity: SpeedLoadingActivity,
    val adFirst: Boolean,
    completion: V3.c_2?
) : X3.h_2(2, completion), Function2<m4.E_2, V3.c_2, Any?> {
    private lateinit var binding: ActivitySpeedLoadingBinding
    private var passed: Boolean = false
    private var state: Int = 0
    private var waitMillis: Int = 0

    override fun d(completion: V3.c_2, value: Any?): V3.c_2 {
        return SpeedLoadingCoroutine(activity, adFirst, completion)
    }

    // Runs the loading steps in order; `state` is the step to continue with after a suspended delay.
    override fun f(result: Any?): Any? {
        val suspended = COROUTINE_SUSPENDED
        // Valid states are 0 to 7; anything else means `f` was called on an instance that was
        // never started.
        if (state < 0 || state > 7) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        j1.i.q(result)
        if (state == 4) {
            // the resumed wait step has already waited its 100 ms
            waitMillis -= 100
        }
        // `step` is the step to run in this pass, and `state` is the step to resume at; they
        // differ only while a step falls through without suspending.
        var step = state
        while (true) {
            when (step) {
                0 -> {
                    binding = activity.viewBinding
                    // `passed` decides the whole path: a failed check skips straight to state 7
                    // and never launches the probe.
                    passed = !AppUtils.failsCheck(activity)
                    binding.stepOneText.text = if (passed) "Passed" else "Failed"
                    // Visibility 0 is View.VISIBLE and 8 is View.GONE.
                    binding.stepOneIcon.visibility = if (passed) 0 else 8
                    state = 1
                    // The coroutine marker means the call has suspended; returning it leaves the
                    // rest to the resumed call.
                    if (m4.G_2.d(300L, this) === suspended) {
                        return suspended
                    }
                    step = 1
                }
                1 -> {
                    val loading: LottieAnimationView = binding.loadingAnim
                    AppUtils.hide(loading)
                    binding.stepOneIcon.isSelected = passed
                    binding.stepTwoIcon.visibility = 0
                    if (!passed) {
                        state = 7
                        if (m4.G_2.d(200L, this) === suspended) {
                            return suspended
                        }
                        step = 7
                    } else {
                        // On success the pause is a random value between 500 and 800, so step 2
                        // comes after a varying wait.
                        val delayMillis: Long = f4.f_2.e.d(500, 800).toLong()
                        state = 2
                        if (m4.G_2.d(delayMillis, this) === suspended) {
                            return suspended
                        }
                        step = 2
                    }
                }
                2 -> {
                    binding.stepTwoText.text = "Ready"
                    binding.stepTwoIcon.isSelected = true
                    activity.adLoaded = true
                    AppUtils.hide(binding.loadingAnim)
                    // Resets the shared probe state before launching a new loop, so step 4 waits
                    // on the new run only. The old job is acted on while `stopped` is true, the
                    // results are emptied, then `stopped` is cleared.
                    SpeedProbe.stopped = true
                    SpeedProbe.job?.b(null)
                    SpeedProbe.results.clear()
                    SpeedProbe.stopped = false
                    SpeedProbe.job = m4.G_2.j(SpeedProbe.scope, m4.O_2.b, null, SpeedProbeLoop(2, null), 2)
                    binding.stepThreeIcon.visibility = 0
                    state = 3
                    if (m4.G_2.d(100L, this) === suspended) {
                        return suspended
                    }
                    step = 3
                }
                3 -> {
                    if (AppState.isEnabled()) {
                        AdManager.preloadAds()
                    } else {
                        AdManager.preloadAltAds()
                    }
                    // Sets the wait budget in milliseconds. For example, a timeout of 10 seconds
                    // gives 10000, which allows up to 100 passes of 100 each.
                    waitMillis = ProbeConfig.timeoutSeconds * 1000
                    step = 4
                }
                4 -> {
                    // waits for the probe until it stops or the time runs out
                    if (waitMillis > 0 && !SpeedProbe.stopped) {
                        state = 4
                        if (m4.G_2.d(100L, this) === suspended) {
                            return suspended
                        }
                        waitMillis -= 100
                    } else if (SpeedProbe.results.size != 5) {
                        AppUtils.hide(binding.loadingAnim)
                        SpeedProbe.stopped = true
                        val thirdText: TextView = binding.stepThreeText
                        thirdText.text = "Failed"
                        // -65536 is 0xFFFF0000, opaque red.
                        thirdText.setTextColor(-65536)
                        binding.stepThreeIcon.visibility = 8
                        val retry: View = binding.retryButton
                        retry.visibility = 0
                        val anim: LottieAnimationView = binding.loadingAnim
                        anim.z = false
                        anim.v.i()
                        retry.setOnClickListener(RetryClickListener(adFirst, activity))
                        return Unit
                    } else {
                        state = 5
                        if (m4.G_2.d(100L, this) === suspended) {
                            return suspended
                        }
                        step = 5
                    }
                }
                5 -> {
                    binding.stepThreeText.text = "Found"
                    binding.stepThreeIcon.isSelected = true
                    binding.resultIcon.visibility = 0
                    binding.resultText.visibility = 0
                    state = 6
                    if (m4.G_2.d(500L, this) === suspended) {
                        return suspended
                    }
                    step = 6
                }
                6 -> {
                    // With `adFirst`, the ad call takes over navigation through
                    // `ActivityNavigator`, so this path does not start the next screen itself.
                    if (adFirst) {
                        AdManager.showAd(activity, ActivityNavigator(activity), false, 6)
                        return Unit
                    }
                    val intent: Intent = Intent(activity, SpeedTestActivity::class.java)
                    // The "back_ad" extra is set to true on this path only.
                    activity.startActivity(intent.putExtra("back_ad", true))
                    activity.finish()
                    return Unit
                }
                else -> {
                    AppUtils.hide(binding.loadingAnim)
                    val secondText: TextView = binding.stepTwoText
                    secondText.text = "Failed"
                    secondText.setTextColor(-65536)
                    binding.stepTwoIcon.visibility = 8
                    val thirdText: TextView = binding.stepThreeText
                    thirdText.text = "Failed"
                    thirdText.setTextColor(-65536)
                    binding.stepThreeIcon.visibility = 8
                    val retry: View = binding.retryButton
                    retry.visibility = 0
                    val anim: LottieAnimationView = binding.loadingAnim
                    anim.z = false
                    anim.v.i()
                    retry.setOnClickListener(RetryClickListener(adFirst, activity))
                    return Unit
                }
            }
        }
    }

    override fun invoke(p1: m4.E_2, p2: V3.c_2): Any? {
        return (d(p2, p1) as SpeedLoadingCoroutine).f(Unit)
    }
}
