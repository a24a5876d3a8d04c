/*
 * Runs as a DataStore preferences edit that takes raw server text and parses it with
 * ServerRepository.parseServers. Only when the first element of the returned pair is non-empty
 * does it save the text under listKey and pass the whole pair to updateServers. create copies the
 * text into a new instance and stores the edited preferences in scope. invoke then runs that copy
 * straight through with Unit.
 */
package app.vpn.ui;

import java.util.Collection;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import androidx.datastore.preferences.core.MutablePreferences;

/** Preferences edit: stores the server data and applies it when it parses to a non-empty server list. */
public final class ServerListSaveEdit extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * Raw server text; this exact string is what gets stored under listKey.
     */
    public final String key;
    /**
     * Null on an instance made only by the constructor; invokeSuspend casts it to
     * MutablePreferences, so create must have filled it.
     */
    public Object scope;

    public ServerListSaveEdit(String str, Continuation continuation) {
        super(2, continuation);
        this.key = str;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        ServerListSaveEdit pairSuspendLambda = new ServerListSaveEdit(this.key, continuation);
        pairSuspendLambda.scope = value;
        return pairSuspendLambda;
    }

    /**
     * Stores and applies only when the text parses to at least one server. Otherwise both the
     * preferences and the current servers stay unchanged.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        MutablePreferences cacheMap = (MutablePreferences) this.scope;
        // The text is parsed once, and that same pair is both checked and applied, so the stored
        // text and the applied servers come from one parse.
        Pair parse = ServerRepository.INSTANCE.parseServers(this.key);
        // Unlike StoredServerListCollector, an empty parse here does not reset the servers; the
        // previously stored text and servers are kept.
        if (!((Collection) parse.getFirst()).isEmpty()) {
            cacheMap.set(ServerRepository.INSTANCE.getListKey(), this.key);
            ServerRepository.INSTANCE.updateServers(parse);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh copy bound to the given scope and runs it at once; obj must be the scope
        // object and obj2 the continuation.
        ServerListSaveEdit pairSuspendLambda = (ServerListSaveEdit) create((MutablePreferences) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        pairSuspendLambda.invokeSuspend(unit);
        return unit;
    }
}
