/*
 * Suspend block for ConnectResultActivity. It feeds every snapshot of the application's
 * preferences into a ServerListPopupAnimator built with last argument 0, passed through
 * PreferenceFlowCollector. HomePopupCoroutine uses 1 for the same animator.
 */
package app.vpn.ui

import app.home.PreferenceFlowCollector
import databinding.ConnectResultBinding
import com.fenrivia.sfs.vpn.ConnectResultActivity
import com.fenrivia.sfs.vpn.api.VPNApp
import com.fenrivia.sfs.vpn.api.dataStore
import kotlinx.coroutines.CoroutineScope

class ReportPopupCoroutine(
    private val activity: ConnectResultActivity,
    private val binding: ConnectResultBinding,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // This is the same application-wide store that markResultPopupSeen and
        // ServerClickPopupSeenCoroutine edit, so their writes reach this collector.
        val prefs = activity.application.dataStore
        // DataStore data never completes, so this suspends for as long as the scope lives and
        // forwards every snapshot to ServerListPopupAnimator.
        prefs.data.collect(PreferenceFlowCollector(1, ServerListPopupAnimator(binding, activity, prefs, 0), activity))
    }
}
