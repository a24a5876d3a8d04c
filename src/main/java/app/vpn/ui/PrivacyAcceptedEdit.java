/*
 * Serves as a DataStore edit transform. edit passes the mutable preferences and a continuation to
 * invoke, which clones this object through create and runs the clone at once. The clone writes
 * false under the activity's firstStartPref key. markPrivacyAccepted builds the instance with a
 * null continuation, so that instance is only copied.
 */
package app.vpn.ui;

import com.fenrivia.sfs.vpn.HomeActivity;

import androidx.datastore.preferences.core.MutablePreferences;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Does the same work as PrivacyNoticeClosedEdit: hands firstStartPref and false to the preferences
 * object it receives.
 */
public final class PrivacyAcceptedEdit extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Each copy made by create gets its own preferences here, and it stays null on the instance
     * handed to edit.
     */
    public Object preferences;
    public final HomeActivity activity;

    public PrivacyAcceptedEdit(HomeActivity homeActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = homeActivity;
    }

    /**
     * Each call builds a fresh instance, so one run's preferences object is never shared with
     * another.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        PrivacyAcceptedEdit coroutine = new PrivacyAcceptedEdit(this.activity, continuation);
        coroutine.preferences = obj;
        return coroutine;

    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure result is rethrown before the write, so firstStartPref keeps its old value.
        // invoke always passes Unit.
        ResultKt.throwOnFailure(obj);
        ((MutablePreferences) this.preferences).set(this.activity.getFirstStartPref(), false);
        return Unit.INSTANCE;
    }

    /**
     * Runs invokeSuspend at once and always returns Unit.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        // An argument that is not MutablePreferences throws ClassCastException here, before any
        // copy is built.
        PrivacyAcceptedEdit privacyAcceptedEdit = (PrivacyAcceptedEdit) create((MutablePreferences) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        privacyAcceptedEdit.invokeSuspend(unit);
        // The result of invokeSuspend is not checked, since it returns Unit on every path that
        // completes.
        return unit;
    }
}
