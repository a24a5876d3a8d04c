/*
 * Swaps the server list view's adapter for a new ServerListAdapter built over the given list.
 * ServerListRefresh runs it through withContext on the main dispatcher, so the view changes on the
 * main thread. create carries activity and list into each new instance, and invoke runs that
 * instance's body at once, returning Unit without suspending.
 */
package app.vpn.ui;

import com.fenrivia.sfs.vpn.ServerListActivity;

import java.util.List;

import databinding.ServerListBinding;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Replaces the server list's adapter with one built from the given list.
 */
public final class ServerListAdapterSetter extends SuspendLambda implements Function2<Object, Object, Object> {

    public final ServerListActivity activity;
    /**
     * Copied with toList before it reaches the adapter, so later changes to this list do not alter
     * what the adapter shows.
     */
    public final List list;

    public ServerListAdapterSetter(ServerListActivity serverListActivity, List list, Continuation continuation) {
        super(2, continuation);
        this.activity = serverListActivity;
        this.list = list;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The scope value is not kept; only activity and list carry over to the copy.
        return new ServerListAdapterSetter(this.activity, this.list, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        ServerListActivity serverListActivity = this.activity;
        ((ServerListBinding) serverListActivity.getRootBinding()).list.setAdapter(new ServerListAdapter(serverListActivity, CollectionsKt.toList((Iterable) this.list)));
        return Unit.INSTANCE;
    }

    /**
     * The first argument must be a CoroutineScope to pass the cast, even though create then
     * ignores it.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        // obj is cast to m4.E_2 here, not to the type the preference lambdas take.
        ServerListAdapterSetter serverListAdapterSetter = (ServerListAdapterSetter) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        serverListAdapterSetter.invokeSuspend(unit);
        return unit;
    }
}
