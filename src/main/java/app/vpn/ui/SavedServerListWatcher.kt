/*
 * Watches ServerRepository.serverStore. On each emission it passes the value under listKey, or
 * null when that key is absent, to StoredServerListCollector. Errors from reading the store go to
 * StoredServersErrorHandler, which catch applies to upstream steps only.
 */
package app.vpn.ui

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.CoroutineScope

class SavedServerListWatcher : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val data = ServerRepository.serverStore.data
        // Suspends while the store keeps emitting; each resulting value goes to StoredServerListCollector.
        data.map { it[ServerRepository.listKey] }.catch(
            StoredServersErrorHandler(
                3,
                null
            ) as suspend FlowCollector<String?>.(Throwable) -> Unit
        ).collect(StoredServerListCollector.INSTANCE)
    }
}
