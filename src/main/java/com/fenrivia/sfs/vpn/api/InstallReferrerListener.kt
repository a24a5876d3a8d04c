/*
 * Handles the install referrer client's setup result: on success it stores the referrer string in
 * shared preferences, and it ends the connection in every case.
 */
package com.fenrivia.sfs.vpn.api

import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener

/**
 * The app's install-referrer listener (InstallReferrerCoroutine): keeps the referrer under
 * "fb_install_ref" in "<package>_app_pref", where AdRevenueReporter reads it, then disconnects.
 */
class InstallReferrerListener(
    private val client: InstallReferrerClient,
    private val app: VPNApp
) : InstallReferrerStateListener {

    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
            // runCatching stops a failing referrer read or preference write from throwing out of
            // the callback, so endConnection below still runs.
            runCatching {
                val referrer = client.installReferrer.installReferrer
                app.getSharedPreferences(app.packageName + "_app_pref", 0).edit()
                    .putString("fb_install_ref", referrer).apply()
            }
        }
        runCatching { client.endConnection() }
    }

    override fun onInstallReferrerServiceDisconnected() {
    }
}
