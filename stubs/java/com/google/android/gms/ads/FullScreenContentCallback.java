// Stand-in for the AdMob SDK class FullScreenContentCallback (events of a full-screen ad).
package com.google.android.gms.ads;

/**
 * Lacks the real class's onAdClicked and onAdImpression.
 */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
