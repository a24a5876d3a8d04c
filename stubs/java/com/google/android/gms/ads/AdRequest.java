// Stand-in for the AdMob SDK class AdRequest (an ad request; carries nothing in the stand-in).
package com.google.android.gms.ads;

public class AdRequest {
    protected AdRequest() {
    }
}
