// Stand-in for ExoPlayer's ParsableByteArray (the copy inside play-services-ads): data a, reset f, setPosition i, readUnsignedIntToInt y, readUnsignedShort z.
package com.google.android.gms.internal.ads;

public final class ParsableByteArray {
    public byte[] a = new byte[0];
    private int position;

    public void f(int limit) {
        if (a.length < limit) {
            a = new byte[limit];
        }
        position = 0;
    }

    public void i(int newPosition) {
        position = newPosition;
    }

    public int y() {
        // ExoPlayer throws when the top bit is set; here the value comes back negative.
        int value = ((a[position] & 0xFF) << 24) | ((a[position + 1] & 0xFF) << 16)
                | ((a[position + 2] & 0xFF) << 8) | (a[position + 3] & 0xFF);
        position += 4;
        return value;
    }

    public int z() {
        int value = ((a[position] & 0xFF) << 8) | (a[position + 1] & 0xFF);
        position += 2;
        return value;
    }
}
