/*
 * Sorts servers by ascending delay, so the lowest delay comes first; Integer.compare cannot
 * overflow the way subtracting two delays could.
 */
package app.vpn.ui;

import java.util.Comparator;

// Orders servers by measured delay.
public final class ServerDelayComparator implements Comparator {
    public ServerDelayComparator() {
    }

    @Override
    public final int compare(Object first, Object second) {
        // Both arguments must be Server objects, or the cast throws ClassCastException.
        return Integer.compare(((Server) first).delay, ((Server) second).delay);
    }
}
