// Stand-in for the AdMob SDK class AdActivity (the activity full-screen ads run in; the stand-in shows nothing in it).
package com.google.android.gms.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
