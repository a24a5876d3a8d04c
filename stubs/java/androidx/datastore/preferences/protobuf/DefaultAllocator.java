// Stand-in for ExoPlayer's DefaultAllocator (the copy inside play-services-ads): allocated count b, available count c, available chunks d.
package androidx.datastore.preferences.protobuf;

import com.google.android.gms.internal.ads.Allocation;

public final class DefaultAllocator {
    public int b;
    public int c;
    public Allocation[] d = new Allocation[8];
}
