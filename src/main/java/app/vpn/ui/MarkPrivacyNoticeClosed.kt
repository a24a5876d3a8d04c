/*
 * Writes false under firstStartPref through PrivacyNoticeClosedEdit. PrivacyNoticeDismissListener
 * calls it on IO after every dismiss, and an exception from the write is passed on to the caller.
 */
package app.vpn.ui

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import com.fenrivia.sfs.vpn.HomeActivity

suspend fun markPrivacyNoticeClosed(dataStore: DataStore<Preferences>, activity: HomeActivity) {
    // DataStore applies the PrivacyNoticeClosedEdit transform as one atomic read-modify-write.
    dataStore.edit(PrivacyNoticeClosedEdit(activity, null) as suspend (MutablePreferences) -> Unit)
}
