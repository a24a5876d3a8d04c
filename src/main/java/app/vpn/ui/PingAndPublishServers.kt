/*
 * Pings every server of the first list in parallel. It then replaces ServerRepository's servers
 * with the ping results and its recommended servers with the second list. Finally it posts true to
 * serversLiveData so that observers are notified.
 */
package app.vpn.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.ensureActive

public suspend fun CoroutineScope.pingAndPublishServers(serverLists: Pair<MutableList<Server>, MutableList<Server>>) {
    // Pings run in parallel on IO over a copy of the first list.
    val deferredResults = serverLists.first.toList().map {
        async(Dispatchers.IO, block = PingHostCoroutine(it, null) as suspend CoroutineScope.() -> Server)
    }
    // An empty list leaves the repository untouched.
    if (deferredResults.isEmpty()) return
    // Under the lock updateServers holds: a load that a newer one cancelled leaves the list to it.
    synchronized(ServerRepository) {
        // If this scope was cancelled, ensureActive throws CancellationException, so neither the
        // clear nor anything after it runs.
        ensureActive()
        ServerRepository.servers.clear()
    }
    // Results keep input order; if one ping fails, servers stays empty.
    ServerRepository.servers.addAll(deferredResults.awaitAll())
    ServerRepository.recommendedServers.clear()
    ServerRepository.recommendedServers.addAll(serverLists.second)
    // postValue may be called from any thread, and observers receive the value on the main thread.
    ServerRepository.serversLiveData.postValue(true)
}
