// Stand-in for RecyclerView's ViewBoundsCheck.BoundFlags (package-private; merged under this name): flags a, parent start/end b/c, child start/end d/e.
package com.google.android.gms.internal.ads;

public final class v2_2 {
    public int a;
    public int b;
    public int c;
    public int d;
    public int e;

    // Whether the child lies inside the parent's bounds (the flag set a is not interpreted here).
    public boolean a() {
        return d >= b && e <= c;
    }
}
