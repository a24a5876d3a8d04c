/*
 * Coroutine that waits 200 ms after the guide overlay appears, then plays haptic feedback on its
 * root view. invoke creates a new instance and starts invokeSuspend with Unit. In state 0 the
 * delay starts; if it suspends, the coroutine returns the suspension marker and is later resumed
 * with state 1. Both paths end at performHaptic on overlayRoot and return Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.vpn.ui

import androidx.constraintlayout.widget.ConstraintLayout
import com.fenrivia.sfs.vpn.api.performHaptic
import databinding.GuideBinding
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class GuideMaskHapticCoroutine(
    val guide: GuideBinding,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    /**
     * 0 means not started and 1 means waiting on the delay. Any other value throws on resume.
     */
    private var state: Int = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return GuideMaskHapticCoroutine(guide, completion as Continuation<Any?>)
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        if (state != 0) {
            if (state != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            // A cancelled or failed delay rethrows here, so the haptic call is skipped.
            result.getOrThrow()
        } else {
            result.getOrThrow()
            // `state` is set to 1 before the 200 ms delay, so a resumed call skips straight to the
            // haptic feedback.
            state = 1
            if (suspend { delay(200L) }.startCoroutineUninterceptedOrReturn(this as Continuation<Unit>) === suspended) {
                return suspended
            }
        }
        // The mask gets haptic feedback once shown; it stays in the layout until its click
        // removes it.
        guide.overlayRoot.performHaptic()
        return Unit
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        return (create(p1, p2) as GuideMaskHapticCoroutine).invokeSuspend(Result.success(Unit))
    }
}
