package app.vpn.ui

import app.ads2.AdManager
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import binding.HomeBinding
import com.fenrivia.sfs.vpn.HomeActivity
import com.fenrivia.sfs.vpn.api.VPNApp
import com.fenrivia.sfs.vpn.api.logAnalyticsEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HomeBackCallback(private val activity: HomeActivity, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val pendingClickView = activity.pendingClickView
                // Acts only while a pending view exists; clearing it makes later calls no-ops.
                if (pendingClickView != null) {
                    val dataStore = VPNApp.getDataStore(activity.application)
                    val event = "user_home_click_guide_start2"
                    logAnalyticsEvent(
                        bundleOf(
                            Pair("ad_cached", AdManager.hasReadyAd())
                        ), event
                    )
                    val children = activity.binding as HomeBinding
                    // The view is removed through the field, so this must run before it is
                    // cleared.
                    children.container.removeView(activity.pendingClickView)
                    activity.pendingClickView = null
                    activity.startConnection()
                    // The store update runs off the main thread, after the connection has been
                    // started.
                    activity.lifecycleScope.launch(Dispatchers.IO) {
                        homeSyncCoroutine(dataStore, activity)
                    }

                }
            }

            else -> {
                // Any other kind only refreshes the server display; the value is ignored.
                activity.updateServerDisplay()
            }
        }
    }
}
