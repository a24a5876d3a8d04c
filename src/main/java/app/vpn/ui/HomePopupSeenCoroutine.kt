/*
 * Sets the activity's homeServerGuidePref to true in the given preferences DataStore by passing
 * HomePopupSeenEdit to DataStore.edit.
 */
package app.vpn.ui

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import com.fenrivia.sfs.vpn.HomeActivity
import kotlinx.coroutines.CoroutineScope

/**
 * It holds one store and one activity, and every invoke repeats the same write.
 */
internal class HomePopupSeenCoroutine(private val state: DataStore<Preferences>, private val activity: HomeActivity) {
  suspend operator fun invoke(scope: CoroutineScope) {
    // The scope is unused; the edit suspends the caller until DataStore has written the change.
    state.edit(HomePopupSeenEdit(activity, null) as suspend (MutablePreferences) -> Unit)
  }
}
