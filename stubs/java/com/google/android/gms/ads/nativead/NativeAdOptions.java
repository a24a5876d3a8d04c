// Stand-in for the AdMob SDK class NativeAdOptions (native ad settings; none used by the stand-in).
package com.google.android.gms.ads.nativead;

public class NativeAdOptions {
    private NativeAdOptions() {
    }

    /**
     * This Builder has no setters, unlike the real one.
     */
    public static class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
