/*
 * Reads the store's current data once and loads it, as preferences, into the owner's session
 * configs.
 */
package app.cache.sync

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

internal class CacheLoader(
  private val owner: SettingsCache,
) {
  suspend operator fun invoke(scope: CoroutineScope) {
    val data = owner.store.data.first()
    owner.updateSessionConfigs(data.toPreferences())
  }
}
