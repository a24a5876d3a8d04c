/*
 * Writes false under firstStartPref through PrivacyAcceptedEdit. This is the same write that
 * markPrivacyNoticeClosed makes, so calling both leaves a single result.
 */
package app.vpn.ui

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import com.fenrivia.sfs.vpn.HomeActivity

suspend fun markPrivacyAccepted(dataStore: DataStore<Preferences>, activity: HomeActivity) {
    // DataStore applies the PrivacyAcceptedEdit transform as one atomic read-modify-write.
    dataStore.edit(PrivacyAcceptedEdit(activity, null) as suspend (MutablePreferences) -> Unit)
}
