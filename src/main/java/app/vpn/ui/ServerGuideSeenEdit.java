/*
 * Writes Boolean.TRUE under the key returned by the server list activity's getHomeServerGuide, as
 * one step of a DataStore preferences edit. invoke hands its arguments to create, which returns a
 * new instance carrying the preferences in scope. It then calls that instance's invokeSuspend with
 * Unit, so the write has happened by the time invoke returns.
 */
package app.vpn.ui;

import androidx.datastore.preferences.core.MutablePreferences;
import com.fenrivia.sfs.vpn.ServerListActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Preferences edit: sets the server list screen's flagPref to true; it is never set back to false
 * here.
 */
public final class ServerGuideSeenEdit extends SuspendLambda implements Function2<Object, Object, Object> {

    public final ServerListActivity activity;
    /**
     * Filled only on copies made by create. The body casts it to MutablePreferences, so it must be
     * the edit's preferences object.
     */
    public Object scope;

    public ServerGuideSeenEdit(ServerListActivity serverListActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = serverListActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Each run gets its own copy holding the scope value, so this instance's scope is left
        // untouched.
        ServerGuideSeenEdit serverListFlagLambda = new ServerGuideSeenEdit(this.activity, continuation);
        serverListFlagLambda.scope = value;
        return serverListFlagLambda;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // invoke resumes with Unit, so this never throws on that path; a failed cast or set throws
        // straight out of invoke instead.
        ResultKt.throwOnFailure(obj);
        ((MutablePreferences) this.scope).set(this.activity.getHomeServerGuide(), Boolean.TRUE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Runs the body once, directly; with no suspension point the result is always Unit.
        ServerGuideSeenEdit serverListFlagLambda = (ServerGuideSeenEdit) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        serverListFlagLambda.invokeSuspend(unit);
        return unit;
    }
}
