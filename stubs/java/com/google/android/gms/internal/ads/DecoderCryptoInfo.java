// Stand-in for ExoPlayer's CryptoInfo (the copy inside play-services-ads): iv a, key b, mode c, clear/encrypted sizes d/e, subsample count f, pattern g/h, frameworkCryptoInfo i, pattern holder j.
package com.google.android.gms.internal.ads;

import android.media.MediaCodec;

/**
 * No set method, so nothing here fills i from these fields.
 */
public final class DecoderCryptoInfo {
    public byte[] a;
    public byte[] b;
    public int c;
    public int[] d;
    public int[] e;
    public int f;
    public int g;
    public int h;
    public final MediaCodec.CryptoInfo i = new MediaCodec.CryptoInfo();
    public final PatternHolder j = new PatternHolder(i);
}
