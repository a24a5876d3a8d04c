/*
 * Keeps the app-wide server catalogue: the default entry, the chosen server, the full and
 * recommended lists, and a LiveData flag. parseServers turns raw JSON into the two lists.
 * updateServers hands a non-empty result to one background job that replaces any earlier one, and
 * resetServers sends only the default server down the same path. saveServers passes non-empty text
 * to a coroutine on the IO dispatcher.
 */
package app.vpn.ui

import android.app.Application
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import androidx.lifecycle.MutableLiveData
import com.fenrivia.sfs.vpn.api.VPNApp
import java.util.LinkedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONArray

object ServerRepository {

    val defaultServer: Server = Server("server.example", "Smart Server", "smart", "64121", "")
    var selectedServer: Server? = null
    val servers = LinkedList<Server>()
    val recommendedServers = LinkedList<Server>()
    private val scope = MainScope()
    private var serverJob: Job? = null
    val serversLiveData = MutableLiveData<Boolean>()
    private val Application.dataStore: DataStore<Preferences> by preferencesDataStore(name = "servers")
    val listKey = stringPreferencesKey("list")

    /**
     * This is read when the object is first used, so VPNApp.instance must already be set by then.
     */
    val serverStore: DataStore<Preferences> = VPNApp.instance.dataStore

    fun saveServers(string: String) {
        System.currentTimeMillis()
        if (string.isNotEmpty()) {
            scope.launch(Dispatchers.IO, block = ServerSaveCoroutine(string))
        }
    }

    fun parseServers(json: String?): Pair<LinkedList<Server>, LinkedList<Server>> {
        // Null or empty text gives two empty lists, but malformed JSON still throws from the
        // JSONArray constructor.
        if (json.isNullOrEmpty()) return Pair(LinkedList(), LinkedList())

        val all = LinkedList<Server>()
        val recommended = LinkedList<Server>()

        val root = JSONArray(json)
        for (i in 0 until root.length()) {
            // Entries that are not objects, or that have no config array, are skipped. Missing
            // string fields become empty strings.
            val provider = root.optJSONObject(i) ?: continue
            val countryCode = provider.optString("vps", "")
            val configs = provider.optJSONArray("vls") ?: continue
            for (j in 0 until configs.length()) {
                val node = configs.optJSONObject(j) ?: continue
                val host = node.optString("vip", "")
                val udpPort = node.optString("vd", "")
                val tcpPort = node.optString("vc", "")
                val displayName = node.optString("vnm", "")
                val featured = node.optBoolean("at", false)
                val server = Server(host, displayName, countryCode, udpPort, tcpPort)
                all.add(server)
                // A featured server is the same object in both lists.
                if (featured) recommended.add(server)
            }
        }

        if (all.isNotEmpty()) return Pair(all, recommended)
        return Pair(LinkedList(), LinkedList())
    }

    /**
     * The search runs over a copied snapshot; the first host match wins, and the result is null if
     * nothing matches.
     */
    fun findServer(server: String): Server? = servers.toList().find { it.host == server }

    @Synchronized
    fun updateServers(data: Pair<LinkedList<Server>, LinkedList<Server>>) {
        if (data.first.isNotEmpty()) {
            // The previous job is cancelled so that only the latest data is pinged and published.
            // Empty data leaves the current job running.
            serverJob?.cancel()
            serverJob = scope.launch(Dispatchers.IO) { pingAndPublishServers(data) }
        }
    }

    @JvmStatic
    fun resetServers() {
        updateServers(
            Pair(
                LinkedList(listOf(defaultServer)),
                LinkedList(listOf(defaultServer))
            )
        )
    }
}
