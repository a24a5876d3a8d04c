package app.vpn.ui

import androidx.constraintlayout.widget.ConstraintLayout
import com.fenrivia.sfs.vpn.api.AppUtils
import guide.GuideBinding
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

class GuideMaskHideCoroutine(
    val guide: GuideBinding,
    completion: V3.c_2?
) : X3.h_2(2, completion), Function2<m4.E_2, V3.c_2, Any?> {
    private var state: Int = 0

    override fun d(completion: V3.c_2, value: Any?): V3.c_2 {
        return GuideMaskHideCoroutine(guide, completion)
    }

    override fun f(result: Any?): Any? {
        val suspended = COROUTINE_SUSPENDED
        if (state != 0) {
            if (state != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            j1.i.q(result)
        } else {
            j1.i.q(result)
            // `state` is set to 1 before the 200 call, so a resumed call skips straight to hiding
            // the mask.
            state = 1
            if (m4.G_2.d(200L, this) === suspended) {
                return suspended
            }
        }
        // The mask is hidden through `AppUtils.hide` rather than removed, so it stays in the
        // layout.
        val view = guide.guideMask as ConstraintLayout
        AppUtils.hide(view)
        return Unit
    }

    override fun invoke(p1: m4.E_2, p2: V3.c_2): Any? {
        return (d(p2, p1) as GuideMaskHideCoroutine).f(Unit)
    }
}
