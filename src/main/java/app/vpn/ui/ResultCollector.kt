@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.vpn.ui

import androidx.datastore.core.Data
import androidx.datastore.core.Final
import androidx.datastore.core.ReadException
import androidx.datastore.core.UnInitialized
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * kind 0 expects Preferences snapshots; any other kind expects DataStore State values.
 */
class ResultCollector(
    private val upstream: FlowCollector<Any?>,
    private val kind: Int
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (kind) {
            // get returns null when listKey is unset, and that null is emitted downstream.
            0 -> upstream.emit((value as Preferences).get(ServerRepository.listKey))
            else -> {
                // Unwraps the DataStore state: read failures are rethrown, only data is passed on
                val state = value as androidx.datastore.core.State<*>
                val data = when (state) {
                    is ReadException<*> -> throw state.readException
                    is Data<*> -> state.value
                    is Final<*>, is UnInitialized -> error("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                    else -> throw NoWhenBranchMatchedException()
                }
                upstream.emit(data)
            }
        }
    }
}
