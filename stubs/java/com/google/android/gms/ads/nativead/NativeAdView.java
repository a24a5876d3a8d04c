// Stand-in for the AdMob SDK class NativeAdView (the FrameLayout that shows a native ad and records its impression).
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View iconView;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHeadlineView(View view) { headlineView = view; }
    public void setBodyView(View view) { bodyView = view; }
    public void setCallToActionView(View view) { callToActionView = view; }
    public void setIconView(View view) { iconView = view; }

    /** Binds the ad to the registered views; the ad records its impression once. */
    public void setNativeAd(NativeAd nativeAd) {
        // The real SDK counts an impression once the ad view is on screen; this counts it at
        // binding, and only if a headline view is set.
        if (nativeAd != null && headlineView != null) nativeAd.recordImpression();
    }
}
