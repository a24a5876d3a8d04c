// Stand-in for the AdMob SDK class AdapterResponseInfo (the ad source that served an ad).
package com.google.android.gms.ads;

public class AdapterResponseInfo {
    private final String adSourceName;

    public AdapterResponseInfo(String adSourceName) {
        this.adSourceName = adSourceName;
    }

    public String getAdSourceName() { return adSourceName; }
}
