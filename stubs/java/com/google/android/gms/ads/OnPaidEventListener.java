// Stand-in for the AdMob SDK interface OnPaidEventListener (an ad earned money).
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
