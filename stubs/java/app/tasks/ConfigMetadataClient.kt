// Stand-in for Firebase Remote Config's ConfigMetadataClient (not served): its shared preferences and their lock.
package app.tasks

import android.content.SharedPreferences

class ConfigMetadataClient(@JvmField val configPrefs: ConfigPrefs) {
    class ConfigPrefs(@JvmField val prefs: SharedPreferences) {
        @JvmField val lock = Any()
    }
}
