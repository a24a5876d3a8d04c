// Stand-in for the AdMob SDK class AdListener (events of a native ad load).
package com.google.android.gms.ads;

/**
 * Lacks the real class's onAdClicked, onAdLoaded and onAdOpened.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdImpression() {
    }
}
