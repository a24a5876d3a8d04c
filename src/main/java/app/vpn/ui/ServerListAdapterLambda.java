package app.vpn.ui;

import com.fenrivia.sfs.vpn.ServerListActivity;

import java.util.List;

import databinding.ActivityServerListBinding;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;

/**
 * Replaces the server list's adapter with one built from the given list.
 */
public final class ServerListAdapterLambda extends X3.h_2 implements Function2 {

    public final ServerListActivity activity;
    public final List list;

    public ServerListAdapterLambda(ServerListActivity serverListActivity, List list, V3.c_2 continuation) {
        super(2, continuation);
        this.activity = serverListActivity;
        this.list = list;
    }

    @Override
    public final V3.c_2 d(V3.c_2 continuation, Object value) {
        // The scope value is not kept; only activity and list carry over to the copy.
        return new ServerListAdapterLambda(this.activity, this.list, continuation);
    }

    @Override
    public final Object f(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        j1.i.q(obj);
        ServerListActivity serverListActivity = this.activity;
        ((ActivityServerListBinding) serverListActivity.getRootBinding()).recyclerView.setAdapter(new ServerListAdapter(serverListActivity, CollectionsKt.t((Iterable) this.list)));
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // obj is cast to m4.E_2 here, not to the type the preference lambdas take.
        ServerListAdapterLambda serverListAdapterLambda = (ServerListAdapterLambda) d((V3.c_2) obj2, (m4.E_2) obj);
        Unit unit = Unit.INSTANCE;
        serverListAdapterLambda.f(unit);
        return unit;
    }
}
