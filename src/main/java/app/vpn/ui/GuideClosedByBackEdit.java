/*
 * Suspend lambda for a DataStore edit. create binds the MutablePreferences to a fresh instance,
 * and invokeSuspend writes true under the activity's guide key. invoke does both in one step.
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

/** Preferences edit: sets the home screen's flag to true. */
public final class GuideClosedByBackEdit extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * Only its showGuidePref key is used; the flag is written as true and never cleared here.
     */
    public final HomeActivity activity;
    /**
     * Holds the MutablePreferences given to create; it is null on an instance built only by the
     * constructor.
     */
    public Object scope;

    public GuideClosedByBackEdit(HomeActivity homeActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = homeActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // A fresh instance per call keeps each edit's preferences separate.
        GuideClosedByBackEdit homeFlagLambda = new GuideClosedByBackEdit(this.activity, continuation);
        homeFlagLambda.scope = value;
        return homeFlagLambda;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Nothing in the body suspends, so it always completes in a single call.
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown before anything is written.
        ResultKt.throwOnFailure(obj);
        ((MutablePreferences) this.scope).set(this.activity.getShowGuidePref(), Boolean.TRUE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh copy holding obj as its scope and runs it at once; obj2 must be the
        // continuation.
        GuideClosedByBackEdit homeFlagLambda = (GuideClosedByBackEdit) create((MutablePreferences) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        // The result of invokeSuspend is ignored and Unit is returned, which holds because the
        // body always finishes in one call.
        homeFlagLambda.invokeSuspend(unit);
        return unit;
    }
}
