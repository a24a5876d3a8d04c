package app.vpn.ui;

import java.util.Collection;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;

/** Preferences edit: stores the server data and applies it when it parses to a non-empty server list. */
public final class PairSuspendLambda extends X3.h_2 implements Function2 {

    /**
     * Raw server text; this exact string is what gets stored under serverPrefs.
     */
    public final String key;
    public Object scope;

    public PairSuspendLambda(String str, V3.c_2 continuation) {
        super(2, continuation);
        this.key = str;
    }

    @Override
    public final V3.c_2 d(V3.c_2 continuation, Object value) {
        PairSuspendLambda pairSuspendLambda = new PairSuspendLambda(this.key, continuation);
        pairSuspendLambda.scope = value;
        return pairSuspendLambda;
    }

    /**
     * Stores and applies only when the text parses to at least one server. Otherwise both the
     * preferences and the current servers stay unchanged.
     */
    @Override
    public final Object f(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        j1.i.q(obj);
        a0.b_2 cacheMap = (a0.b_2) this.scope;
        Pair parse = ErrorReporter2.parseServers(ErrorReporter2.instance, this.key);
        if (!((Collection) parse.d).isEmpty()) {
            cacheMap.d(ErrorReporter2.serverPrefs, this.key);
            ErrorReporter2.updateServers(parse);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh copy bound to the given scope and runs it at once; obj must be the scope
        // object and obj2 the continuation.
        PairSuspendLambda pairSuspendLambda = (PairSuspendLambda) d((V3.c_2) obj2, (a0.b_2) obj);
        Unit unit = Unit.INSTANCE;
        pairSuspendLambda.f(unit);
        return unit;
    }
}
