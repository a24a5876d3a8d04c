// Stand-in for ExoPlayer's DefaultAllocator (the copy inside play-services-ads, merged under this name): allocated count b, available count c, available chunks d.
package androidx.datastore.preferences.protobuf;

import com.google.android.gms.internal.ads.tL;

public final class m_2 {
    public int b;
    public int c;
    public tL[] d = new tL[8];
}
