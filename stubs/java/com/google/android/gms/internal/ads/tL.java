// Stand-in for ExoPlayer's Allocation (the copy inside play-services-ads): the backing array a.
package com.google.android.gms.internal.ads;

public final class tL {
    public final byte[] a;

    public tL(byte[] data) {
        a = data;
    }
}
