/*
 * Sets the activity's guide-shown preference to true inside a DataStore edit block. create copies
 * the activity into a new instance and stores the incoming MutablePreferences. invokeSuspend then
 * writes the key from getShowGuidePref with true and returns Unit without suspending.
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
 * Suspend lambda that hands showGuidePref and true to the object it receives as preferences. It
 * never suspends.
 */
public final class GuideClosedByClickEdit extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Held as Object, but invokeSuspend casts it to MutablePreferences, so anything else stored
     * here throws ClassCastException when the edit runs.
     */
    public Object preferences;
    public final HomeActivity activity;

    public GuideClosedByClickEdit(HomeActivity homeActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = homeActivity;
    }

    /**
     * Each call builds a fresh instance, so one run's preferences object is never shared with
     * another.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        GuideClosedByClickEdit coroutine = new GuideClosedByClickEdit(this.activity, continuation);
        coroutine.preferences = obj;
        return coroutine;

    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed incoming result is rethrown before the preference is touched.
        ResultKt.throwOnFailure(obj);
        ((MutablePreferences) this.preferences).set(this.activity.getShowGuidePref(), true);
        return Unit.INSTANCE;
    }

    /**
     * Runs invokeSuspend at once and always returns Unit.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument is cast to MutablePreferences before create, and only the copy keeps
        // the continuation. The whole edit finishes within this call.
        GuideClosedByClickEdit guideClosedByClickEdit = (GuideClosedByClickEdit) create((MutablePreferences) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        guideClosedByClickEdit.invokeSuspend(unit);
        return unit;
    }
}
