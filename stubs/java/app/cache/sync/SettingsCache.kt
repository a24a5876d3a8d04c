// Stand-in for Firebase Sessions' SettingsCache (not served): a DataStore with an in-memory copy, which app/cache/sync's edit and load lambdas refresh.
package app.cache.sync

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences

internal class SettingsCache(val store: DataStore<Preferences>) {
    var sessionConfigs: Preferences? = null
        private set

    fun updateSessionConfigs(preferences: Preferences) {
        sessionConfigs = preferences
    }
}
