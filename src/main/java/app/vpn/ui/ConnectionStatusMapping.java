/*
 * Builds, once when the class loads, a table that maps each ConnectionStatus ordinal to a switch
 * case number from 1 to 7. Each store sits in its own try, so a constant missing at run time
 * (NoSuchFieldError) leaves only its own slot unset and the rest are still filled.
 */
package app.vpn.ui;

import com.fenrivia.sfs.vpn.api.ConnectionStatus;

/** Ordinal lookup table for switches over ConnectionStatus. */
public abstract class ConnectionStatusMapping {
    /**
     * Indexed by ordinal, with one slot per constant. A slot left at 0 matches no case, so a
     * switch over it falls to its default.
     */
    public static final int[] CASES_BY_ORDINAL;

    static {
        int[] is = new int[ConnectionStatus.values().length];
        try {
            is[ConnectionStatus.LEVEL_NEW_START.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is[ConnectionStatus.LEVEL_REPLACE_START.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            is[ConnectionStatus.LEVEL_CONNECTED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            is[ConnectionStatus.LEVEL_NOT_CONNECTED.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            is[ConnectionStatus.LEVEL_EXIT_FROM_REPLACE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        CASES_BY_ORDINAL = is;
    }
}
