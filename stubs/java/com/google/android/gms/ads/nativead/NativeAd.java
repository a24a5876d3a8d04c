// Stand-in for the AdMob SDK class NativeAd (a native ad with the stand-in's own texts and a plain icon).
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.StandInAds;

public class NativeAd {
    private final String adUnitId;
    private final AdListener adListener;
    private final ResponseInfo responseInfo;
    private OnPaidEventListener onPaidEventListener;
    private boolean impressionRecorded;
    private boolean destroyed;

    public NativeAd(String adUnitId, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.adListener = adListener;
        responseInfo = StandInAds.responseInfo(adUnitId);
    }

    public String getHeadline() { return "Stand-in ad"; }
    public String getBody() { return "Native ad of unit " + adUnitId; }
    public String getCallToAction() { return "Open"; }
    public ResponseInfo getResponseInfo() { return responseInfo; }

    public Image getIcon() {
        return new Image() {
            @Override
            public Drawable getDrawable() {
                return new ColorDrawable(0xFF1E88E5);
            }
        };
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    public void destroy() {
        // Only sets a flag that stops a later impression; the real destroy also frees the ad's
        // resources.
        destroyed = true;
    }

    /** The first time a view shows the ad: an impression and a paid event, on the main looper. */
    void recordImpression() {
        if (impressionRecorded || destroyed) return;
        impressionRecorded = true;
        StandInAds.post(() -> {
            if (adListener != null) adListener.onAdImpression();
            StandInAds.reportPaid(onPaidEventListener);
        });
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
