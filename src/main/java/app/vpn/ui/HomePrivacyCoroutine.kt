package app.vpn.ui

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import com.fenrivia.sfs.vpn.HomeActivity

suspend fun homePrivacyCoroutine(dataStore: DataStore<Preferences>, activity: HomeActivity) {
    // DataStore applies the HomeFlagFalseCoroutine transform as one atomic read-modify-write.
    dataStore.edit(HomeFlagFalseCoroutine(activity, null) as suspend (MutablePreferences) -> Unit)
}
