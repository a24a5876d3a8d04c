package app.vpn.ui

import app.collect.ForwardingCollector
import app.databinding.ConnectResultBinding
import com.fenrivia.sfs.vpn.ConnectResultActivity
import com.fenrivia.sfs.vpn.api.VPNApp
import kotlinx.coroutines.CoroutineScope

class ResultAdCoroutine(
    private val activity: ConnectResultActivity,
    private val binding: ConnectResultBinding,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val prefs = VPNApp.run { activity.application.store }
        // DataStore data never completes, so this suspends for as long as the scope lives and
        // forwards every snapshot to ResultAnimator.
        prefs.data.collect(ForwardingCollector(1, ResultAnimator(binding, activity, prefs, 0), activity))
    }
}
