package app.vpn.ui

import com.fenrivia.sfs.vpn.HomeActivity
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

class HomeDataCoroutine(
    val dataStore: W.k_2,
    val activity: HomeActivity,
    completion: V3.c_2?
) : X3.h_2(2, completion), Function2<m4.E_2, V3.c_2, Any?> {
    private var state: Int = 0

    override fun d(completion: V3.c_2, value: Any?): V3.c_2 {
        return HomeDataCoroutine(dataStore, activity, completion)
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
            // The data-store edit is `GuideFinishedEdit`, bound to this activity.
            val edit = GuideFinishedEdit(activity, null)
            state = 1
            // `state` becomes 1 first, so a resume after the edit suspends returns Unit without
            // running the edit again.
            if (i2.f_2.c(dataStore, edit, this) === suspended) {
                return suspended
            }
        }
        return Unit
    }

    override fun invoke(p1: m4.E_2, p2: V3.c_2): Any? {
        return (d(p2, p1) as HomeDataCoroutine).f(Unit)
    }
}
