// Stand-in for an AdMob-internal view tracker (the SDK is not served): only the member the app's NativeAttachListener names.
package com.google.android.gms.internal.ads;

import android.view.View;

public class Pg {

    // Told that a tracked view was attached; the stand-in tracks nothing.
    public void J(View view, Se ad, int reason) {
    }
}
