// Stand-in for the AdMob SDK class AdManagerAdRequest (an ad request; carries nothing in the stand-in).
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.AdRequest;

public class AdManagerAdRequest extends AdRequest {
    private AdManagerAdRequest() {
    }

    /**
     * Unlike the real Builder, this one takes no targeting settings.
     */
    public static class Builder {
        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
