package app.vpn.ui;

import com.fenrivia.sfs.vpn.ServerListActivity;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;

/**
 * Preferences edit: sets the server list screen's flagPref to true; it is never set back to false
 * here.
 */
public final class ServerListFlagLambda extends X3.h_2 implements Function2 {

    public final ServerListActivity activity;
    public Object scope;

    public ServerListFlagLambda(ServerListActivity serverListActivity, V3.c_2 continuation) {
        super(2, continuation);
        this.activity = serverListActivity;
    }

    @Override
    public final V3.c_2 d(V3.c_2 continuation, Object value) {
        // Each run gets its own copy holding the scope value, so this instance's scope is left
        // untouched.
        ServerListFlagLambda serverListFlagLambda = new ServerListFlagLambda(this.activity, continuation);
        serverListFlagLambda.scope = value;
        return serverListFlagLambda;
    }

    @Override
    public final Object f(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        j1.i.q(obj);
        ((a0.b_2) this.scope).d(this.activity.flagPref, Boolean.TRUE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Runs the body once, directly; with no suspension point the result is always Unit.
        ServerListFlagLambda serverListFlagLambda = (ServerListFlagLambda) d((V3.c_2) obj2, (a0.b_2) obj);
        Unit unit = Unit.INSTANCE;
        serverListFlagLambda.f(unit);
        return unit;
    }
}
