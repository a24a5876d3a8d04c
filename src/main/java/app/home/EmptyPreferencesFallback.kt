/*
 * Acts either as a catch handler for a preferences flow or as a wrapper that runs a SuspendAction
 * and returns its result. As a catch handler, it replaces a failure with one empty Preferences
 * value so that collectors keep running. p2 is never read, so a caught throwable is dropped.
 */
package app.home

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import app.action.SuspendAction
import kotlinx.coroutines.flow.FlowCollector

/** Suspend lambda whose body is picked by [kind]: 0 emits empty preferences, any other value runs the action. */
class EmptyPreferencesFallback(@JvmField val kind: Int) : suspend (Any?, Any?) -> Any? {

    override suspend fun invoke(p1: Any?, p2: Any?): Any? {
        if (kind == 0) {
            // Falls back to empty preferences when the upstream flow fails.
            (p1 as FlowCollector<Preferences>).emit(emptyPreferences())
            // Returns Unit because this branch only emits and yields no result.
            return Unit
        } else {
            // Any non-zero kind treats p1 as a SuspendAction, so passing another type throws
            // ClassCastException.
            return SuspendAction.perform(p1 as SuspendAction)
        }
    }
}
