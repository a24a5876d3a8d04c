package com.fenrivia.sfs.vpn.api

import android.content.Intent
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.activity.Activity2
import ads.AdManager
import bundle.BundleBuilder
import app.vpn.ui.VpnConfig
import com.fenrivia.sfs.vpn.SplashActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AppLifecycleObserver(private val app: VPNApp) : DefaultLifecycleObserver {
	override fun onResume(owner: LifecycleOwner) {
		val current = VPNApp.foregroundActivity
		if (current != null) {
			val state = VpnController.status.name
			val name = current.javaClass.simpleName

			logAnalyticsEvent(BundleBuilder.of(
				"state" to state,
				"name" to name,
				"ad_cached" to AdManager.hasReadyAd()
			), "user_app_on_resume")
		}
	}

	/**
	 * Runs when the app comes back to the foreground. It is skipped while a splash or speed-test
	 * screen is alive, because ActivityTracker sets app.activity for those.
	 */
	override fun onStart(owner: LifecycleOwner) {
		if (app.activity != null) return

		val current = VPNApp.foregroundActivity ?: return
		if (current !is Activity2) return
		val callback = NoOpAdCallback()

		if (!AdManager.isPremiumActive) {
			// The interstitial is tried only when showAppOpen returns false. If either call
			// returns true, handling ends here.
			if (AdManager.showAppOpen(current, callback, true) ||
				AdManager.showInterstitial(current, callback, true)) {
				return
			}
			
			// With retries configured, ad handling is left to the splash screen, and the splash
			// screen is never launched over itself.
			if (VpnConfig.maxRetries > 0) {
				if (current !is SplashActivity) {
					val intent = Intent(current, SplashActivity::class.java).apply {
						putExtra("start_case", "app")
					}
					current.startActivity(intent)
				}
			}
			else {
				if (!VpnController.isConnected()) {
					AdManager.loadBanner()
				}

				if (VpnController.isConnected() && !AdManager.hasReadyAd()) {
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
		val name = VPNApp.foregroundActivity?.javaClass?.simpleName ?: "unknown"
		 val state = VpnController.status.name

		logAnalyticsEvent(BundleBuilder.of(
			"state" to state,
			"name" to name,
			"ad_cached" to AdManager.hasReadyAd()
		), "user_app_on_stop")

		owner.lifecycleScope.launch(Dispatchers.Main) {
			app.dataStore.data.collect { prefs ->
				prefs.toMutablePreferences()[Vars.home_available] = false
			}
		}
	}
}
