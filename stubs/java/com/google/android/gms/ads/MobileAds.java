// Stand-in for the AdMob SDK class MobileAds (SDK start-up; no ad service).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private MobileAds() {
    }

    /** Reports completion on the main looper. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // The status passed on carries no per-adapter states, unlike the real SDK's.
        StandInAds.post(() -> listener.onInitializationComplete(new InitializationStatus() {
        }));
    }
}
