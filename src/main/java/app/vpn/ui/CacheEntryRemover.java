package app.vpn.ui;

import java.util.Collection;

import kotlin.Pair;
import kotlin.Unit;

/** Flow collector: applies the parsed server list, or resets the servers when none were parsed. */
public final class CacheEntryRemover implements p4.g_2 {

    public static final CacheEntryRemover INSTANCE = new CacheEntryRemover();

    @Override
    public final Object a(Object obj, V3.c_2 continuation) {
        Pair parse = ErrorReporter2.parseServers(ErrorReporter2.instance, (String) obj);
        // Only a non-empty parsed list (parse.d) is applied; an empty one resets the servers
        // instead.
        if (!((Collection) parse.d).isEmpty()) {
            ErrorReporter2.updateServers(parse);
        } else {
            ErrorReporter2.resetServers();
        }
        return Unit.INSTANCE;
    }
}
