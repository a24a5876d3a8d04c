/*
 * Runs one step of a coroutine that saves, through the DataStore, that the home guide was closed
 * by a click. invoke builds a fresh instance with create and starts invokeSuspend with Unit. In
 * state 0 it hands GuideClosedByClickEdit to dataStore.edit, then either returns the suspension
 * marker or falls through to Unit. A later resume enters with state 1, rethrows any failure from
 * the edit and finishes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.vpn.ui

import com.fenrivia.sfs.vpn.HomeActivity
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

class GuideClosedByClickCoroutine(
    val dataStore: DataStore<Preferences>,
    val activity: HomeActivity,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    /**
     * 0 before the edit starts and 1 once it is pending. Any other value means the object was
     * resumed without being invoked.
     */
    private var state: Int = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return GuideClosedByClickCoroutine(dataStore, activity, completion as Continuation<Any?>)
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        if (state != 0) {
            if (state != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            result.getOrThrow()
        } else {
            result.getOrThrow()
            // The data-store edit is `GuideClosedByClickEdit` (guide seen), bound to this activity.
            val edit = GuideClosedByClickEdit(activity, null) as suspend (MutablePreferences) -> Unit
            state = 1
            // `state` becomes 1 first, so a resume after the edit suspends returns Unit without
            // running the edit again.
            if (suspend { dataStore.edit(edit) }.startCoroutineUninterceptedOrReturn(this as Continuation<Preferences>) === suspended) {
                return suspended
            }
        }
        return Unit
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        // Every invoke works on a new copy, so state starts at 0 for each launch and concurrent
        // launches never share it.
        return (create(p1, p2) as GuideClosedByClickCoroutine).invokeSuspend(Result.success(Unit))
    }
}
