package app.vpn.ui

import android.app.Application
import com.fenrivia.sfs.vpn.HomeActivity
import com.fenrivia.sfs.vpn.api.AppStore
import databinding.ActivityHomeBinding
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * Starts collecting the home data store's `data` flow into a `HomeDataHandler` bound to this
 * activity.
 */
class HomeInitCoroutine(
    val activity: HomeActivity,
    val viewModel: ActivityHomeBinding,
    completion: V3.c_2?
) : X3.h_2(2, completion), Function2<m4.E_2, V3.c_2, Any?> {
    private var state: Int = 0

    override fun d(completion: V3.c_2, value: Any?): V3.c_2 {
        return HomeInitCoroutine(activity, viewModel, completion)
    }

    override fun f(result: Any?): Any? {
        val suspended = COROUTINE_SUSPENDED
        // State 0 is the first entry. State 1 means the collection call suspended earlier and has
        // now completed, so the only work left is to return.
        if (state != 0) {
            if (state != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            j1.i.q(result)
        } else {
            j1.i.q(result)
            val application: Application = activity.application
            val dataStore: W.k_2 = AppStore.dataStore(application)
            val data: p4.f_2 = ((dataStore as c1.b_2).e as W.k_2).data
            val handler = HomeDataHandler(viewModel, activity, dataStore, 1)
            state = 1
            // The coroutine ends only when this collect call returns, so it runs for as long as
            // the flow keeps emitting.
            if (data.x(HomeDataCollector(handler, activity, 0), this) === suspended) {
                return suspended
            }
        }
        return Unit
    }

    override fun invoke(p1: m4.E_2, p2: V3.c_2): Any? {
        return (d(p2, p1) as HomeInitCoroutine).f(Unit)
    }
}
