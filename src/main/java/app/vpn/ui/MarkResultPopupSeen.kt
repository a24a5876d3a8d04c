/*
 * Writes true under ConnectResultActivity's showPopPref through ResultPopupSeenEdit, and any
 * exception from the write is passed on to the caller.
 */
package app.vpn.ui

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import com.fenrivia.sfs.vpn.ConnectResultActivity

public suspend fun markResultPopupSeen(prefs: DataStore<Preferences>, activity: ConnectResultActivity) {
    // The flag edit runs inside prefs.edit, which suspends until it is written.
    prefs.edit(ResultPopupSeenEdit(activity, null) as suspend (MutablePreferences) -> Unit)
}
