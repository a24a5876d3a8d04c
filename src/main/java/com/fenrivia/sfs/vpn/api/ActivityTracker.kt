/*
 * Keeps two activity references on VPNApp up to date as activities are created, stopped and
 * destroyed, and logs an analytics event whenever a tracked screen is created. SplashActivity and
 * SpeedTestActivity are held in app.activity while they exist. Other activities outside the
 * excluded set become VPNApp.foregroundActivity, which AppLifecycleObserver reads.
 */
package com.fenrivia.sfs.vpn.api

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.google.android.gms.ads.AdActivity
import com.fenrivia.sfs.vpn.NetSecurityActivity
import com.fenrivia.sfs.vpn.SitesLoadingActivity
import com.fenrivia.sfs.vpn.SpeedLoadingActivity
import com.fenrivia.sfs.vpn.SpeedTestActivity
import com.fenrivia.sfs.vpn.SplashActivity
import app.ads2.AdManager
import androidx.core.os.bundleOf

class ActivityTracker(private val app: VPNApp) : Application.ActivityLifecycleCallbacks {
	override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
		// SplashActivity is stored here but is excluded from tracking just below, while
		// SpeedTestActivity is both stored and tracked.
		val isSpecialActivity = activity is SplashActivity || activity is SpeedTestActivity
		if (isSpecialActivity) {
			app.activity = activity
		}

		val canTrack = !(activity is SplashActivity ||
			activity is AdActivity ||
			activity is NetSecurityActivity ||
			activity is SpeedLoadingActivity ||
			activity is SitesLoadingActivity)

		if (!canTrack) return

		VPNApp.foregroundActivity = activity

		val state = VpnStatus.status.name
		val name = activity.javaClass.simpleName
		// The logged values are the VPN status name, the activity's simple class name and whether
		// an ad is ready.
		logAnalyticsEvent(bundleOf(
			"state" to state,
			"name" to name,
			"ad_cached" to AdManager.hasReadyAd()
		), "user_screen_enter")
	}

	override fun onActivityStarted(activity: Activity) {

	}

	override fun onActivityResumed(activity: Activity) {

	}

	override fun onActivityPaused(activity: Activity) {

	}

	override fun onActivityStopped(activity: Activity) {
		val canTrack = !(activity is SplashActivity ||
			activity is AdActivity ||
			activity is NetSecurityActivity ||
			activity is SpeedLoadingActivity ||
			activity is SitesLoadingActivity)

		if (canTrack) {
			VPNApp.foregroundActivity = activity
		}
	}

	override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

	}

	override fun onActivityDestroyed(activity: Activity) {
		// The check is by reference, so destroying an older instance leaves a newer foreground
		// activity in place.
		if (activity == VPNApp.foregroundActivity) {
			VPNApp.foregroundActivity = null
		}
		// The same pair that was stored at creation is cleared here, so app.activity stays
		// non-null only while one of them exists.
		val canTrack = activity is SplashActivity || activity is SpeedTestActivity

		if (canTrack) {
			app.activity = null
		}
	}
}
