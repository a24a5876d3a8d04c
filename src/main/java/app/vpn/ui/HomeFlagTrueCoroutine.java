package app.vpn.ui;

import com.fenrivia.sfs.vpn.HomeActivity;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;

/**
 * Suspend lambda that hands homeServerGuidePref and true to the object it receives as preferences.
 * It never suspends.
 */
public final class HomeFlagTrueCoroutine extends X3.h_2 implements Function2 {
    public Object preferences;
    public final HomeActivity activity;

    public HomeFlagTrueCoroutine(HomeActivity homeActivity, V3.c_2 continuation) {
        super(2, continuation);
        this.activity = homeActivity;
    }

    /**
     * Each call builds a fresh instance, so one run's preferences object is never shared with
     * another.
     */
    @Override
    public final V3.c_2 d(V3.c_2 continuation, Object obj) {
        HomeFlagTrueCoroutine coroutine = new HomeFlagTrueCoroutine(this.activity, continuation);
        coroutine.preferences = obj;
        return coroutine;

    }

    @Override
    public final Object f(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        j1.i.q(obj);
        ((a0.b_2) this.preferences).d(this.activity.homeServerGuidePref, true);
        return Unit.a;
    }

    /**
     * Runs f at once and always returns Unit.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        HomeFlagTrueCoroutine homeFlagTrueCoroutine = (HomeFlagTrueCoroutine) d((V3.c_2) obj2, (a0.b_2) obj);
        Unit unit = Unit.a;
        homeFlagTrueCoroutine.f(unit);
        return unit;
    }
}
