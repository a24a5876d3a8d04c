// Stand-in for ExoPlayer's Allocation (the copy inside play-services-ads): the backing array a.
package com.google.android.gms.internal.ads;

public final class Allocation {
    public final byte[] a;

    /**
     * No offset is taken; ExoPlayer's Allocation also has one.
     */
    public Allocation(byte[] data) {
        a = data;
    }
}
