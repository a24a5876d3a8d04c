// Stand-in for ExoPlayer's TrackOutput.CryptoData (the copy inside play-services-ads): mode a, key b, encrypted/clear blocks c/d.
package com.google.android.gms.internal.ads;

public final class CryptoData {
    public final int a;
    public final byte[] b;
    public final int c;
    public final int d;

    public CryptoData(int mode, byte[] key, int encryptedBlocks, int clearBlocks) {
        a = mode;
        b = key;
        c = encryptedBlocks;
        d = clearBlocks;
    }
}
