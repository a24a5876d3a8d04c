package app.vpn.ui

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.CoroutineScope

class ServerSaveCoroutine(private val serverJson: String) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends until ServerListSaveEdit's change to the server store is written.
        ServerRepository.serverStore.edit(ServerListSaveEdit(serverJson, null) as suspend (MutablePreferences) -> Unit)
    }
}
