/*
 * Handles lifecycle events from the owner it is registered with, using the activity references
 * that ActivityTracker maintains. On start, it tries to show a full-screen ad over the last
 * tracked activity, and otherwise either opens SplashActivity or preloads ads. On resume and on
 * stop it logs analytics events. On stop it also marks the app as backgrounded and clears
 * homeAvailable in the DataStore.
 */
package com.fenrivia.sfs.vpn.api

import android.content.Intent
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.datastore.preferences.core.edit
import androidx.activity.ComponentActivity
import app.ads2.AdManager
import androidx.core.os.bundleOf
import app.vpn.ui.VpnConfig
import com.fenrivia.sfs.vpn.SplashActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AppLifecycleObserver(private val app: VPNApp) : DefaultLifecycleObserver {
	override fun onResume(owner: LifecycleOwner) {
		val current = VPNApp.foregroundActivity
		if (current != null) {
			val state = VpnStatus.status.name
			val name = current.javaClass.simpleName

			logAnalyticsEvent(bundleOf(
				"state" to state,
				"name" to name,
				"ad_cached" to AdManager.hasReadyAd()
			), "user_app_on_resume")
		}
	}

	override fun onStart(owner: LifecycleOwner) {
		// A non-null app.activity means SplashActivity or SpeedTestActivity exists, so nothing is
		// shown over it.
		if (app.activity != null) return

		val current = VPNApp.foregroundActivity ?: return
		if (current !is ComponentActivity) return
		val callback = NoOpAdCallback()

		// Nothing runs while a full-screen ad is already showing. The app-open ad is tried first
		// and the interstitial only if that fails, and either success ends the method.
		if (!AdManager.fullScreenAdShowing) {
			if (AdManager.showAppOpen(current, callback, true) ||
				AdManager.showInterstitial(current, callback, true)) {
				return
			}
			
			// A positive returnAdWaitSec routes the return through SplashActivity with start_case
			// app instead of preloading ads here.
			if (VpnConfig.returnAdWaitSec > 0) {
				if (current !is SplashActivity) {
					val intent = Intent(current, SplashActivity::class.java).apply {
						putExtra("start_case", "app")
					}
					current.startActivity(intent)
				}
			}
			else {
				if (!VpnStatus.isConnected()) {
					AdManager.loadNative()
				}

				// Connected with no ready ad loads the best ad, disconnected with no ready ad
				// refreshes ads, and an app-open ad is loaded in every case.
				if (VpnStatus.isConnected() && !AdManager.hasReadyAd()) {
					AdManager.loadBestAd()
				}
				else if (!AdManager.hasReadyAd()) {
					AdManager.refreshAds()
				}
				AdManager.loadAppOpen()
			}
		}
	}
	override fun onStop(owner: LifecycleOwner) {
		// Read by the splash screen opened on the way back: the server list is not fetched again.
		VPNApp.wasBackgrounded = true
		val name = VPNApp.foregroundActivity?.javaClass?.simpleName ?: "unknown"
		 val state = VpnStatus.status.name

		logAnalyticsEvent(bundleOf(
			"state" to state,
			"name" to name,
			"ad_cached" to AdManager.hasReadyAd()
		), "user_app_on_stop")

		// DataStore edit is a suspend call, so it runs in a coroutine on the owner's lifecycle
		// scope.
		owner.lifecycleScope.launch(Dispatchers.Main) {
			app.dataStore.edit { prefs ->
				prefs[PrefKeys.homeAvailable] = false
			}
		}
	}
}
