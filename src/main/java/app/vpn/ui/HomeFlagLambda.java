package app.vpn.ui;

import com.fenrivia.sfs.vpn.HomeActivity;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;

/** Preferences edit: sets the home screen's flag to true. */
public final class HomeFlagLambda extends X3.h_2 implements Function2 {

    /**
     * Only its showGuidePref key is used; the flag is written as true and never cleared here.
     */
    public final HomeActivity activity;
    public Object scope;

    public HomeFlagLambda(HomeActivity homeActivity, V3.c_2 continuation) {
        super(2, continuation);
        this.activity = homeActivity;
    }

    @Override
    public final V3.c_2 d(V3.c_2 continuation, Object value) {
        HomeFlagLambda homeFlagLambda = new HomeFlagLambda(this.activity, continuation);
        homeFlagLambda.scope = value;
        return homeFlagLambda;
    }

    @Override
    public final Object f(Object obj) {
        // Nothing in the body suspends, so it always completes in a single call.
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        j1.i.q(obj);
        ((a0.b_2) this.scope).d(this.activity.showGuidePref, Boolean.TRUE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh copy holding obj as its scope and runs it at once; obj2 must be the
        // continuation.
        HomeFlagLambda homeFlagLambda = (HomeFlagLambda) d((V3.c_2) obj2, (a0.b_2) obj);
        Unit unit = Unit.INSTANCE;
        homeFlagLambda.f(unit);
        return unit;
    }
}
