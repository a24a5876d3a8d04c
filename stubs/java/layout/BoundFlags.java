// Stand-in for RecyclerView's ViewBoundsCheck.BoundFlags (package-private): flags a, parent start/end b/c, child start/end d/e.
package layout;

public final class BoundFlags {
    public int a;
    public int b;
    public int c;
    public int d;
    public int e;

    // Whether the child lies inside the parent's bounds (the flag set a is not interpreted here).
    public boolean a() {
        // RecyclerView instead checks only the edge comparisons that the flags select.
        return d >= b && e <= c;
    }
}
