/*
 * Sets a Boolean preference to true inside a DataStore edit, using the key that the connect-result
 * activity's getShowPopPref returns. invoke passes the edited preferences and the continuation to
 * create, which puts them into a new instance. That instance's invokeSuspend then writes the
 * value. The body therefore relies on create having filled preferences first.
 */
package app.vpn.ui;

import androidx.datastore.preferences.core.MutablePreferences;
import com.fenrivia.sfs.vpn.ConnectResultActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Suspend lambda that hands showPopPref and true to the object it receives as preferences.
 * It never suspends.
 */
public final class ServerClickPopupSeenEdit extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Null on an instance made only by the constructor. invokeSuspend casts it to
     * MutablePreferences, so any other type throws ClassCastException and null fails at the set
     * call.
     */
    public Object preferences;
    public final ConnectResultActivity activity;

    public ServerClickPopupSeenEdit(ConnectResultActivity connectResultActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = connectResultActivity;
    }

    /**
     * Each call builds a fresh instance, so one run's preferences object is never shared with
     * another.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ServerClickPopupSeenEdit coroutine = new ServerClickPopupSeenEdit(this.activity, continuation);
        coroutine.preferences = obj;
        return coroutine;

    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if resumed with a failed Result; invoke always resumes with Unit, so on that
        // path it never throws.
        ResultKt.throwOnFailure(obj);
        ((MutablePreferences) this.preferences).set(this.activity.getShowPopPref(), true);
        return Unit.INSTANCE;
    }

    /**
     * Runs invokeSuspend at once and always returns Unit.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        ServerClickPopupSeenEdit serverClickPopupSeenEdit = (ServerClickPopupSeenEdit) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        serverClickPopupSeenEdit.invokeSuspend(unit);
        return unit;
    }
}
