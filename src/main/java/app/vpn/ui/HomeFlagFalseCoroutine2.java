package app.vpn.ui;

import com.fenrivia.sfs.vpn.HomeActivity;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;

/**
 * Does the same work as HomeFlagFalseCoroutine: hands firstStartPref and false to the preferences
 * object it receives.
 */
public final class HomeFlagFalseCoroutine2 extends X3.h_2 implements Function2 {
    public Object preferences;
    public final HomeActivity activity;

    public HomeFlagFalseCoroutine2(HomeActivity homeActivity, V3.c_2 continuation) {
        super(2, continuation);
        this.activity = homeActivity;
    }

    /**
     * Each call builds a fresh instance, so one run's preferences object is never shared with
     * another.
     */
    @Override
    public final V3.c_2 d(V3.c_2 continuation, Object obj) {
        HomeFlagFalseCoroutine2 coroutine = new HomeFlagFalseCoroutine2(this.activity, continuation);
        coroutine.preferences = obj;
        return coroutine;

    }

    @Override
    public final Object f(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        j1.i.q(obj);
        ((a0.b_2) this.preferences).d(this.activity.firstStartPref, false);
        return Unit.a;
    }

    /**
     * Runs f at once and always returns Unit.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        HomeFlagFalseCoroutine2 homeFlagFalseCoroutine2 = (HomeFlagFalseCoroutine2) d((V3.c_2) obj2, (a0.b_2) obj);
        Unit unit = Unit.a;
        homeFlagFalseCoroutine2.f(unit);
        return unit;
    }
}
