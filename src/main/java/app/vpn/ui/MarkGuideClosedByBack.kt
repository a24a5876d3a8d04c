/*
 * Applies GuideClosedByBackEdit to the given preferences DataStore for the home screen. Any
 * exception from the transform or the write is passed on to the caller.
 */
package app.vpn.ui

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import com.fenrivia.sfs.vpn.HomeActivity

/**
 * Suspends until DataStore has written the edit atomically.
 */
suspend fun markGuideClosedByBack(dataStore: DataStore<Preferences>, activity: HomeActivity) {
    // Each call builds a new transform with a null continuation, which edit copies before running.
    dataStore.edit(GuideClosedByBackEdit(activity, null) as suspend (MutablePreferences) -> Unit)
}
