/*
 * Gives every AdCallback method an empty body, so all ad events are ignored.
 */
package com.fenrivia.sfs.vpn.api;

import app.ads2.AdCallback;

public final class NoOpAdCallback implements AdCallback {
	
	@Override
	public final void onAdClosed() {

	}
	
	@Override
	public final void onAdFailed() {

	}
	
	@Override
	public final void onAdFailedToShow() {

	}
	
	@Override
	public final void onAdShown() {

	}
}
