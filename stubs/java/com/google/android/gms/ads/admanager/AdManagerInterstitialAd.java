// Stand-in for the AdMob SDK class AdManagerInterstitialAd (an interstitial; show() reports shown, paid, dismissed).
package com.google.android.gms.ads.admanager;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.StandInAds;

public class AdManagerInterstitialAd {
    private final String adUnitId;
    private final ResponseInfo responseInfo;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    private AdManagerInterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
        responseInfo = StandInAds.responseInfo(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdManagerAdRequest request,
                            AdManagerInterstitialAdLoadCallback callback) {
        // The context and request are ignored, unlike the real SDK, which sends the request's
        // targeting with the load.
        StandInAds.load(adUnitId, () -> new AdManagerInterstitialAd(adUnitId), callback);
    }

    public String getAdUnitId() { return adUnitId; }
    public ResponseInfo getResponseInfo() { return responseInfo; }
    public FullScreenContentCallback getFullScreenContentCallback() { return fullScreenContentCallback; }
    public void setFullScreenContentCallback(FullScreenContentCallback callback) { fullScreenContentCallback = callback; }
    public OnPaidEventListener getOnPaidEventListener() { return onPaidEventListener; }
    public void setOnPaidEventListener(OnPaidEventListener listener) { onPaidEventListener = listener; }

    public void show(Activity activity) {
        boolean reused = shown;
        shown = true;
        StandInAds.showFullScreen(activity, reused, this::getFullScreenContentCallback, this::getOnPaidEventListener);
    }
}
