package app.vpn.ui

import W.S_2
import W.V_2
import W.d0_2
import W.d_2
import W.f0_2
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * kind 0 expects Preferences snapshots; any other kind expects d0_2 states.
 */
class ResultCollector(
    private val upstream: FlowCollector<Any?>,
    private val kind: Int
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (kind) {
            // get returns null when serverPrefs is unset, and that null is emitted downstream.
            0 -> upstream.emit((value as Preferences).get(ServerRepository.serverPrefs))
            else -> {
                // Unwraps the DataStore state: read failures are rethrown, only data is passed on
                val state = value as d0_2
                val data = when (state) {
                    is V_2 -> throw state.b
                    is d_2 -> state.b
                    is S_2, is f0_2 -> error("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                    else -> throw NoWhenBranchMatchedException()
                }
                upstream.emit(data)
            }
        }
    }
}
