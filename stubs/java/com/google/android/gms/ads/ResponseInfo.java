// Stand-in for the AdMob SDK class ResponseInfo (which adapter served an ad).
package com.google.android.gms.ads;

/**
 * Gives only the loaded adapter's info; the real class also has getResponseId.
 */
public class ResponseInfo {
    private final AdapterResponseInfo loadedAdapterResponseInfo;

    public ResponseInfo(AdapterResponseInfo loadedAdapterResponseInfo) {
        this.loadedAdapterResponseInfo = loadedAdapterResponseInfo;
    }

    public AdapterResponseInfo getLoadedAdapterResponseInfo() { return loadedAdapterResponseInfo; }
}
