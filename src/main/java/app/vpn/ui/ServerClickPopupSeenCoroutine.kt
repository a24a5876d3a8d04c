/*
 * Suspend block for ConnectResultActivity that applies ServerClickPopupSeenEdit to the
 * application's preferences DataStore. ReportPopupCoroutine collects from this same store, so the
 * change reaches its animator.
 */
package app.vpn.ui

import androidx.datastore.preferences.core.edit
import com.fenrivia.sfs.vpn.ConnectResultActivity
import com.fenrivia.sfs.vpn.api.VPNApp
import com.fenrivia.sfs.vpn.api.dataStore
import androidx.datastore.preferences.core.MutablePreferences
import kotlinx.coroutines.CoroutineScope

class ServerClickPopupSeenCoroutine(private val activity: ConnectResultActivity) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val store = activity.application.dataStore
        // edit applies the lambda's changes atomically and suspends until they are written.
        store.edit(ServerClickPopupSeenEdit(activity, null) as suspend (MutablePreferences) -> Unit)
    }
}
