/*
 * Drives the speed-test loading screen as a hand-written suspend lambda. It first checks whether
 * the activity is offline and marks step one. When online, it relaunches the shared
 * `speedProbeLoop` on the IO dispatcher and waits, up to a configured number of seconds, for the
 * probe to stop. With exactly five samples it shows the result and either goes through an
 * interstitial ad or opens `SpeedTestActivity`; otherwise it marks the steps failed and shows a
 * retry button. `invoke` builds a fresh instance through `create`, and each suspended delay later
 * resumes that same instance through `invokeSuspend`.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.vpn.ui

import app.ads2.AdManager
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.fenrivia.sfs.vpn.SpeedLoadingActivity
import com.fenrivia.sfs.vpn.SpeedTestActivity
import com.fenrivia.sfs.vpn.api.VpnStatus
import com.fenrivia.sfs.vpn.api.isOffline
import databinding.SpeedLoadingBinding
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import com.fenrivia.sfs.vpn.api.performHaptic
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Each step of the loading screen is a numbered state; `state` is saved before any call that may
 * suspend, so a later call to `invokeSuspend` continues from that step rather than from the start.
 */
class SpeedLoadingCoroutine(
    val activity: SpeedLoadingActivity,
    val adFirst: Boolean,
    completion: Continuation<*>?
) : SuspendLambda(2, completion as Continuation<Any?>?), Function2<CoroutineScope, Continuation<Any?>, Any?> {
    /**
     * Set in step 0 from `activity.viewBinding` and read by every later step, including after a
     * resume, so step 0 must run first; reading this `lateinit` field earlier throws.
     */
    private lateinit var binding: SpeedLoadingBinding
    /**
     * Result of the offline check in step 0; kept as a field because step 1 reads it after a delay
     * that may suspend.
     */
    private var passed: Boolean = false
    private var state: Int = 0
    /**
     * Remaining wait budget for step 4, in milliseconds; it drops by 100 per wait pass, so 5000
     * allows at most 50 passes.
     */
    private var waitMillis: Int = 0

    /**
     * Returns a new instance bound to `completion`, with the same activity and flag; `value` (the
     * scope) is not used, and `invoke` relies on this to start every run at state 0.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return SpeedLoadingCoroutine(activity, adFirst, completion)
    }

    // Runs the loading steps in order; `state` is the step to continue with after a suspended delay.
    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Each delay's return value is compared with this marker to tell whether the delay
        // suspended.
        val suspended = COROUTINE_SUSPENDED
        // Valid states are 0 to 7; anything else means `invokeSuspend` was called on an instance that was
        // never started.
        if (state < 0 || state > 7) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // Rethrows a failure delivered on resume, such as cancellation of the delay, so no further
        // step runs.
        result.getOrThrow()
        if (state == 4) {
            // the resumed wait step has already waited its 100 ms
            waitMillis -= 100
        }
        // `step` is the local cursor; `state` is written only just before a delay that may
        // suspend, so it always names the step to resume into.
        var step = state
        while (true) {
            when (step) {
                0 -> {
                    binding = activity.viewBinding
                    passed = !activity.isOffline()
                    binding.stepOneText.text = if (passed) "Passed" else "Failed"
                    binding.stepOneIcon.visibility = if (passed) View.VISIBLE else View.GONE
                    state = 1
                    // If the delay suspends, the marker is returned and a later `invokeSuspend`
                    // resumes at state 1; if it completes at once, control falls through to `step
                    // = 1` in this same call.
                    if (suspend { delay(300L) }.startCoroutineUninterceptedOrReturn(this) === suspended) {
                        return suspended
                    }
                    step = 1
                }
                1 -> {
                    val loading: LottieAnimationView = binding.loadingAnim
                    loading.performHaptic()
                    binding.stepOneIcon.isSelected = passed
                    binding.stepTwoIcon.visibility = View.VISIBLE
                    // The offline path saves state 7, which the `when` sends to its `else` branch.
                    if (!passed) {
                        state = 7
                        if (suspend { delay(200L) }.startCoroutineUninterceptedOrReturn(this) === suspended) {
                            return suspended
                        }
                        step = 7
                    } else {
                        // Picks a pause of 500 to 799 ms, because the upper bound of `nextInt` is
                        // exclusive.
                        val delayMillis: Long = Random.nextInt(500, 800).toLong()
                        state = 2
                        if (suspend { delay(delayMillis) }.startCoroutineUninterceptedOrReturn(this) === suspended) {
                            return suspended
                        }
                        step = 2
                    }
                }
                2 -> {
                    binding.stepTwoText.text = "Ready"
                    binding.stepTwoIcon.isSelected = true
                    activity.probeStarted = true
                    binding.loadingAnim.performHaptic()
                    // Resets the shared probe state before launching a new loop, so step 4 waits
                    // on the new run only. The old job is acted on while `probeStopped` is true, the
                    // results are emptied, then `probeStopped` is cleared.
                    SpeedProbeState.probeStopped = true
                    SpeedProbeState.probeJob?.cancel()
                    SpeedProbeState.speedSamples.clear()
                    SpeedProbeState.probeStopped = false
                    // The new job is stored so that the next run of step 2 can cancel it.
                    SpeedProbeState.probeJob = SpeedProbeState.scope.launch(Dispatchers.IO) { speedProbeLoop() }
                    binding.stepThreeIcon.visibility = View.VISIBLE
                    state = 3
                    if (suspend { delay(100L) }.startCoroutineUninterceptedOrReturn(this) === suspended) {
                        return suspended
                    }
                    step = 3
                }
                3 -> {
                    // Which ad call runs depends on whether the VPN is connected at this moment.
                    if (VpnStatus.isConnected()) {
                        AdManager.loadBestAd()
                    } else {
                        AdManager.refreshAds()
                    }
                    // For example, `speedProbeWaitSec = 3` gives 3000 ms, which is up to 30 passes
                    // of 100 ms. No delay happens here, so `state` is not saved before moving on.
                    waitMillis = VpnConfig.speedProbeWaitSec * 1000
                    step = 4
                }
                4 -> {
                    // waits for the probe until it stops or the time runs out
                    if (waitMillis > 0 && !SpeedProbeState.probeStopped) {
                        state = 4
                        if (suspend { delay(100L) }.startCoroutineUninterceptedOrReturn(this) === suspended) {
                            return suspended
                        }
                        // Runs only when the delay finished without suspending; a resumed wait
                        // subtracts its 100 ms at the top of `invokeSuspend` instead, so each pass
                        // is counted exactly once.
                        waitMillis -= 100
                    } else if (SpeedProbeState.speedSamples.size != 5) {
                        binding.loadingAnim.performHaptic()
                        // Marks the probe as stopped in the shared state, also when it is the wait
                        // time that ran out.
                        SpeedProbeState.probeStopped = true
                        val thirdText: TextView = binding.stepThreeText
                        thirdText.text = "Failed"
                        thirdText.setTextColor(Color.RED)
                        binding.stepThreeIcon.visibility = View.GONE
                        val retry: View = binding.retryButton
                        retry.visibility = View.VISIBLE
                        val anim: LottieAnimationView = binding.loadingAnim
                        anim.pauseAnimation()
                        retry.setOnClickListener(SpeedExitClickListener(adFirst, activity))
                        // Ends the coroutine on the failure screen; the later steps never run.
                        return Unit
                    } else {
                        state = 5
                        // Short pause before the result is shown.
                        if (suspend { delay(100L) }.startCoroutineUninterceptedOrReturn(this) === suspended) {
                            return suspended
                        }
                        step = 5
                    }
                }
                5 -> {
                    binding.stepThreeText.text = "Found"
                    binding.stepThreeIcon.isSelected = true
                    binding.resultIcon.visibility = View.VISIBLE
                    binding.resultText.visibility = View.VISIBLE
                    state = 6
                    if (suspend { delay(500L) }.startCoroutineUninterceptedOrReturn(this) === suspended) {
                        return suspended
                    }
                    step = 6
                }
                6 -> {
                    // With `adFirst`, navigation is handed to the interstitial together with an
                    // `ActivityNavigator`, and this activity is not finished here.
                    if (adFirst) {
                        AdManager.showInterstitial(activity, ActivityNavigator(activity), false)
                        return Unit
                    }
                    val intent: Intent = Intent(activity, SpeedTestActivity::class.java)
                    // The next screen gets `back_ad = true`, and this screen is then finished.
                    activity.startActivity(intent.putExtra("back_ad", true))
                    activity.finish()
                    return Unit
                }
                else -> {
                    // Reached only through state 7, the offline path: both step two and step three
                    // are marked failed.
                    binding.loadingAnim.performHaptic()
                    val secondText: TextView = binding.stepTwoText
                    secondText.text = "Failed"
                    secondText.setTextColor(Color.RED)
                    binding.stepTwoIcon.visibility = View.GONE
                    val thirdText: TextView = binding.stepThreeText
                    thirdText.text = "Failed"
                    thirdText.setTextColor(Color.RED)
                    binding.stepThreeIcon.visibility = View.GONE
                    val retry: View = binding.retryButton
                    retry.visibility = View.VISIBLE
                    val anim: LottieAnimationView = binding.loadingAnim
                    anim.pauseAnimation()
                    retry.setOnClickListener(SpeedExitClickListener(adFirst, activity))
                    return Unit
                }
            }
        }
    }

    /**
     * Entry point used by `launch`: it creates a fresh instance at state 0 and runs its first step
     * with a successful `Unit` result.
     */
    override fun invoke(p1: CoroutineScope, p2: Continuation<Any?>): Any? {
        return (create(p1, p2) as SpeedLoadingCoroutine).invokeSuspend(Result.success(Unit))
    }
}
