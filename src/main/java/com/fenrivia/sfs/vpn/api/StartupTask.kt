/*
 * Runs the app-start steps in the given scope. The install referrer and the country check are
 * launched as side coroutines, while remote config setup, the STARTUP action and the saved-server
 * watcher run one after another in this coroutine.
 */
package com.fenrivia.sfs.vpn.api

import app.vpn.ui.SavedServerListWatcher
import app.vpn.ui.StartupAction
import app.vpn.ui.VpnConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * App-start work launched by VPNApp.onCreate on the IO dispatcher: install referrer, remote
 * config, country check, then the startup action (default server, ads) and the saved server list,
 * which it keeps following.
 */
class StartupTask(private val app: VPNApp) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        @Suppress("UNCHECKED_CAST")
        scope.launch(block = InstallReferrerCoroutine(app, null) as suspend CoroutineScope.() -> Unit)
        VpnConfig.initRemoteConfig()
        scope.launch { CountryCheck.run() }
        // withContext switches to the main thread and suspends until STARTUP returns, so the
        // watcher starts only afterwards.
        withContext(Dispatchers.Main) { StartupAction.STARTUP() }
        SavedServerListWatcher()(scope)
    }
}
