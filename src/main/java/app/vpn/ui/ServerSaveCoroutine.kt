package app.vpn.ui

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.CoroutineScope

class ServerSaveCoroutine(private val value: String) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends until PairSuspendLambda's change to the server store is written.
        ServerRepository.serverStore.edit(PairSuspendLambda(value, null) as suspend (MutablePreferences) -> Unit)
    }
}
