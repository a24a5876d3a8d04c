// Stand-in for an AdMob-internal ad-listener adapter (the SDK is not served): only the members the app's NativeAdListener names.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.LoadAdError;

public class So {

    // Converts a load error into the form that G1 reports.
    public static Object F1(LoadAdError error) {
        return error;
    }

    // Reports a failed load for a placement; the stand-in has no mediation side to tell.
    public void G1(Object error, String placement) {
    }
}
