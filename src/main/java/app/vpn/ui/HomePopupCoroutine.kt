/*
 * Launched as a two-argument suspend block. invoke makes a fresh copy through create and starts it
 * with a success Unit. On its first entry, invokeSuspend reads the application's preferences
 * DataStore and builds a ServerListPopupAnimator with last argument 1. It then collects the
 * store's data flow through HomeFlagCollector, which carries that animator and the activity. The
 * state field lets the same object be entered once and later resumed, and any other state value is
 * rejected.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.vpn.ui

import android.app.Application
import com.fenrivia.sfs.vpn.HomeActivity
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.fenrivia.sfs.vpn.api.dataStore
import databinding.HomeBinding
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * Starts collecting the home data store's `data` flow into a `ServerListPopupAnimator` bound to this
 * activity.
 */
class HomePopupCoroutine(
    val activity: HomeActivity,
    val viewModel: HomeBinding,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    private var state: Int = 0

    /**
     * The value argument (the scope) is dropped. The copy keeps only activity and viewModel with
     * the new completion, so it always begins at state 0.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return HomePopupCoroutine(activity, viewModel, completion as Continuation<Any?>)
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        // State 0 is the first entry. State 1 means the collection call suspended earlier and has
        // now completed, so the only work left is to return.
        if (state != 0) {
            if (state != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            // If collection ended with a failure, it arrives here as a failure result and is
            // rethrown to the completion.
            result.getOrThrow()
        } else {
            // The first entry through invoke always carries Unit, so this throws only when the
            // object is resumed with a failure before it starts.
            result.getOrThrow()
            val application: Application = activity.application
            val dataStore: DataStore<Preferences> = application.dataStore
            val data: Flow<Preferences> = dataStore.data
            // ReportPopupCoroutine builds the same animator with last argument 0, so this value is
            // what separates the home use.
            val handler = ServerListPopupAnimator(viewModel, activity, dataStore, 1)
            // state is set before collection starts, so that a later resume with the collect's
            // outcome lands in the state 1 branch instead of starting again.
            state = 1
            // The coroutine ends only when this collect call returns, so it runs for as long as
            // the flow keeps emitting.
            if (suspend { data.collect(HomeFlagCollector(handler, activity, 0)) }.startCoroutineUninterceptedOrReturn(this as Continuation<Unit>) === suspended) {
                return suspended
            }
        }
        return Unit
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        // Each invoke runs on its own copy, so the instance built with a null completion is never
        // resumed itself.
        return (create(p1, p2) as HomePopupCoroutine).invokeSuspend(Result.success(Unit))
    }
}
