/*
 * Opens TopSiteTestActivity once an ad flow ends and then finishes the calling activity. A closed
 * ad, a failed load or a failed show all trigger the launch. onAdShown does nothing, so after a
 * shown ad the launch waits until the ad is closed.
 */
package com.fenrivia.sfs.vpn.api;

import android.app.Activity;
import android.content.Intent;

import app.ads2.AdCallback;

import com.fenrivia.sfs.vpn.TopSiteTestActivity;

public final class TopSiteAdCallback implements AdCallback {

	public final Activity activity;
	/**
	 * The constructor always sets this to true, so the calling activity is finished after every
	 * launch.
	 */
	public final boolean finishAfterLaunch;
	public final boolean showBackAd;
	
	public TopSiteAdCallback(Activity activity, boolean showBackAd) {

		this.activity = activity;
		this.finishAfterLaunch = true;
		this.showBackAd = showBackAd;
	
	}
	
	// from AdCallback
	
	@Override
	public final void onAdClosed() {

		launchTopSite(true);
	
	}
	
	@Override
	public final void onAdFailed() {
		
		launchTopSite(false);
	
	}
	
	@Override
	public final void onAdFailedToShow() {

		launchTopSite(false);
	
	}
	
	@Override
	public final void onAdShown() {

	}
	
	// the back ad is only requested when no ad has been shown
	public final void launchTopSite(boolean adShown) {

		activity.startActivity(
				new Intent(activity, TopSiteTestActivity.class)
					.putExtra("back_ad", !adShown && this.showBackAd)
		);
		
		if (finishAfterLaunch)
			activity.finish();
	
	}
	
}
