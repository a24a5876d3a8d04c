/*
 * Builds the list for the server list screen from a copy of ServerRepository.servers, with a Smart
 * Server entry whose countryCode is smart kept at index 0. It then sets that list on the screen
 * through ServerListAdapterSetter. ServerListActions launches it on the IO dispatcher, so the
 * copying happens off the main thread.
 */
package app.vpn.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ServerListRefresh(
    val activity: com.fenrivia.sfs.vpn.ServerListActivity
) : suspend (CoroutineScope) -> Unit {

    /**
     * The repository list is copied, so adding the smart entry leaves ServerRepository.servers as
     * it was. Only the first item is checked for "smart".
     */
    override suspend fun invoke(scope: CoroutineScope) {
        val items = java.util.ArrayList(ServerRepository.servers)
        // The smart server entry always comes first
        if (items.isEmpty()) {
            items.add(
                Server(
                    "",
                    "Smart Server",
                    "smart",
                    "",
                    ""
                )
            )
        } else if (items.first().countryCode != "smart") {
            items.add(
                0,
                Server(
                    "",
                    "Smart Server",
                    "smart",
                    "",
                    ""
                )
            )
        }

        // The adapter is updated on the main thread.
        withContext(
            Dispatchers.Main,
            ServerListAdapterSetter(activity, items, null) as suspend CoroutineScope.() -> Unit
        )
    }
}
