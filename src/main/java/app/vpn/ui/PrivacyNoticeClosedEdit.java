/*
 * Serves as a DataStore edit transform. edit hands the mutable preferences and a continuation to
 * invoke, which makes a copy through create and runs it at once. The copy sets the activity's
 * firstStartPref to false. markPrivacyNoticeClosed creates the instance with a null continuation,
 * so that instance is never run itself.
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
 * Suspend lambda that hands firstStartPref and false to the object it receives as preferences. It
 * never suspends.
 */
public final class PrivacyNoticeClosedEdit extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Only copies made by create set this field, and on the instance given to edit it stays null.
     */
    public Object preferences;
    public final HomeActivity activity;

    public PrivacyNoticeClosedEdit(HomeActivity homeActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = homeActivity;
    }

    /**
     * Each call builds a fresh instance, so one run's preferences object is never shared with
     * another.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        PrivacyNoticeClosedEdit coroutine = new PrivacyNoticeClosedEdit(this.activity, continuation);
        coroutine.preferences = obj;
        return coroutine;

    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure result is thrown again before the write, which leaves firstStartPref as it
        // was. invoke always passes Unit here.
        ResultKt.throwOnFailure(obj);
        ((MutablePreferences) this.preferences).set(this.activity.getFirstStartPref(), false);
        return Unit.INSTANCE;
    }

    /**
     * Runs invokeSuspend at once and always returns Unit.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The cast to MutablePreferences throws ClassCastException for any other argument, and it
        // does so before a copy is created.
        PrivacyNoticeClosedEdit privacyNoticeClosedEdit = (PrivacyNoticeClosedEdit) create((MutablePreferences) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        privacyNoticeClosedEdit.invokeSuspend(unit);
        // invokeSuspend's return value is ignored, since every path that completes returns Unit.
        return unit;
    }
}
