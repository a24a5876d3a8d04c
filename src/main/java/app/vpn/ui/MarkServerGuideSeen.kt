/*
 * Applies ServerGuideSeenEdit to the application-wide preferences DataStore reached from
 * ServerListActivity. HomePopupCoroutine and ReportPopupCoroutine collect this same store.
 */
package app.vpn.ui

import androidx.datastore.preferences.core.edit
import com.fenrivia.sfs.vpn.ServerListActivity
import com.fenrivia.sfs.vpn.api.VPNApp
import com.fenrivia.sfs.vpn.api.dataStore
import androidx.datastore.preferences.core.MutablePreferences

/**
 * Suspends until the DataStore edit is applied and stored.
 */
suspend fun markServerGuideSeen(activity: ServerListActivity) {
    val application = activity.application
    application.dataStore.edit(ServerGuideSeenEdit(activity, null) as suspend (MutablePreferences) -> Unit)
}
