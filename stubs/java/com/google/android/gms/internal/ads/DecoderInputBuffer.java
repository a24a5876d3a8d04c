// Stand-in for ExoPlayer's DecoderInputBuffer (the copy inside play-services-ads): crypto info d, data e, supplemental data h.
package com.google.android.gms.internal.ads;

import java.nio.ByteBuffer;

public class DecoderInputBuffer {
    public final DecoderCryptoInfo d = new DecoderCryptoInfo();
    public ByteBuffer e;
    public ByteBuffer h;
    public int flags;

    // isFlagsSet
    public final boolean f(int flag) {
        return (flags & flag) == flag;
    }

    // ensureSpaceForWrite
    public void j(int length) {
        // ExoPlayer keeps the bytes already written; this clears or replaces e.
        if (e == null || e.capacity() < length) {
            e = ByteBuffer.allocate(length);
        } else {
            e.clear();
        }
    }
}
