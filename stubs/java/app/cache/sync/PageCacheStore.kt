// Stand-in for the library settings cache (a DataStore with an in-memory copy) that app/cache/sync's edit and load lambdas name.
package app.cache.sync

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences

internal class PageCacheStore(val store: DataStore<Preferences>) {
    var cache: Preferences? = null
        private set

    fun updateCache(preferences: Preferences) {
        cache = preferences
    }
}
