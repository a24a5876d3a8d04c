// Stand-in for ExoPlayer's CryptoInfo.PatternHolder (the copy inside play-services-ads): frameworkCryptoInfo e, pattern i.
package com.google.android.gms.internal.ads;

import android.media.MediaCodec;

public final class PatternHolder {
    public final Object e;
    /**
     * Stays (0, 0); ExoPlayer's PatternHolder has a set method.
     */
    public final Object i = new MediaCodec.CryptoInfo.Pattern(0, 0);

    public PatternHolder(MediaCodec.CryptoInfo cryptoInfo) {
        e = cryptoInfo;
    }
}
