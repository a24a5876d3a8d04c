package com.fenrivia.sfs.vpn.api;

import ads.AdCallback;

/**
 * Ignores every ad event, for places that need a callback but want no follow-up action.
 */
public final class NoOpAdCallback implements AdCallback {
	
	@Override
	public final void onAdCompleted() {

	}
	
	@Override
	public final void onAdFailed() {

	}
	
	@Override
	public final void onAdSkipped() {

	}
	
	@Override
	public final void onAdStarted() {

	}
}
