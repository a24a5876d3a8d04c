// Stand-in for an AdMob-internal ad object (the SDK is not served): the type the app's NativeAttachListener names.
package com.google.android.gms.internal.ads;

public class Se {
}
