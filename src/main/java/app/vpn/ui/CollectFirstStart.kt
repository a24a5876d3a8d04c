/*
 * Starts the home screen's first-start flow. The app-wide DataStore feeds a HomeFlagCollector
 * built with mode 2, whose downstream PreferenceFlowCollector kind 2 shows the privacy notice or
 * sets up home.
 */
package app.vpn.ui

import app.home.PreferenceFlowCollector
import com.fenrivia.sfs.vpn.HomeActivity
import com.fenrivia.sfs.vpn.api.VPNApp
import com.fenrivia.sfs.vpn.api.dataStore
import kotlinx.coroutines.CoroutineScope

suspend fun collectFirstStart(scope: CoroutineScope, activity: HomeActivity) {
    val dataStore = activity.application.dataStore
    val flow = dataStore.data
    val callback = PreferenceFlowCollector(activity, scope, dataStore)
    val collector = HomeFlagCollector(callback, activity, 2)
    // The DataStore data flow does not complete, so this suspends until the caller's scope is
    // cancelled.
    flow.collect(collector)
}
