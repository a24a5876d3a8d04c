/*
 * Writes the value under the key into a mutable preferences entry, or deletes the key when the
 * value is null, then refreshes the cache from that entry.
 */
package app.cache.sync

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

internal class CacheEntryUpdater<T>(
  val key: Preferences.Key<T>,
  val value: T?,
  val cache: SettingsCache,
) {
  suspend operator fun invoke(entry: MutablePreferences) {
    if (value == null) {
      entry.remove(key)
    } else {
      entry[key] = value
    }

    // This runs after the edit, so the cache sees the entry as changed.
    cache.updateSessionConfigs(entry)
  }
}
