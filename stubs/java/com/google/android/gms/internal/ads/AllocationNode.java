// Stand-in for ExoPlayer's SampleDataQueue.AllocationNode (the copy inside play-services-ads): start d, end e, allocation i, next r.
package com.google.android.gms.internal.ads;

public final class AllocationNode {
    public long d;
    public long e;
    public Object i;
    public Object r;

    public AllocationNode(long start) {
        d = start;
        // The length is fixed here, where ExoPlayer passes it in.
        e = start + 65536;
    }
}
