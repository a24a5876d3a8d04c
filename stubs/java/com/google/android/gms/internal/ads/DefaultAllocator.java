// Stand-in for ExoPlayer's DefaultAllocator (the copy inside play-services-ads): allocated count b, available count c, available chunks d.
package com.google.android.gms.internal.ads;

/**
 * Fields only; ExoPlayer's allocate and release are absent.
 */
public final class DefaultAllocator {
    public int b;
    public int c;
    public Allocation[] d = new Allocation[8];
}
