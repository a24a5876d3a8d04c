// Stand-in for ExoPlayer's Util (the copy inside play-services-ads): SDK_INT as a.
package com.google.android.gms.internal.ads;

import android.os.Build;

/**
 * Delivered
 */
public final class Util {
    public static final int a = Build.VERSION.SDK_INT;

    private Util() {
    }
}
