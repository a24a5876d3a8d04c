package app.vpn.ui

import androidx.datastore.preferences.core.edit
import com.fenrivia.sfs.vpn.ServerListActivity
import com.fenrivia.sfs.vpn.api.VPNApp

/**
 * Suspends until the DataStore edit is applied and stored.
 */
suspend fun serverListLoadCoroutine(activity: ServerListActivity) {
    val application = activity.application
    VPNApp.getDataStore(application).edit(ServerListFlagLambda(activity))
}
