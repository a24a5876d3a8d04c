/*
 * Runs one of two home screen actions as a one-argument callback, chosen by the kind code; the
 * argument is ignored. Kind 0 handles back: with no pending guide view it defers to the activity's
 * handleBackPress. Otherwise it logs an event, removes the guide view from the root layout, clears
 * the field, starts the connection and records the closure on the IO dispatcher. Any other kind
 * refreshes the server display.
 */
package app.vpn.ui

import app.ads2.AdManager
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import databinding.HomeBinding
import com.fenrivia.sfs.vpn.HomeActivity
import com.fenrivia.sfs.vpn.api.VPNApp
import com.fenrivia.sfs.vpn.api.dataStore
import com.fenrivia.sfs.vpn.api.logAnalyticsEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HomeBackCallback(private val activity: HomeActivity, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val pendingClickView = activity.pendingClickView
                // Acts on the guide only while a pending view exists; any other back press goes
                // to handleBackPress (busy check, back ad), as on every screen.
                if (pendingClickView == null) activity.handleBackPress()
                if (pendingClickView != null) {
                    // The store handle is read on the calling thread before the launch, so the
                    // coroutine works only with the captured store and activity.
                    val dataStore = activity.application.dataStore
                    val event = "user_home_click_guide_start2"
                    logAnalyticsEvent(
                        bundleOf(
                            Pair("ad_cached", AdManager.hasReadyAd())
                        ), event
                    )
                    val children: HomeBinding = activity.rootBinding
                    children.root.removeView(activity.pendingClickView)
                    activity.pendingClickView = null
                    activity.startConnection()
                    activity.lifecycleScope.launch(Dispatchers.IO) {
                        markGuideClosedByBack(dataStore, activity)
                    }

                }
            }

            else -> {
                activity.updateServerDisplay()
            }
        }
    }
}
