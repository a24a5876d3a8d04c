/*
 * Holds the saved state of a suspended SplashActivity.runLoading call. activity, callback, next
 * and delayMillis keep their values across suspension. The bound activity2 is fixed when the
 * object is built, and invokeSuspend passes this same object back so that runLoading can carry on.
 */
package app.vpn.ui;

import com.fenrivia.sfs.vpn.SplashActivity;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function0;

/**
 * Keeps the state of a suspended SplashActivity.runLoading call between resumptions.
 */
public final class LaunchAdContinuation extends ContinuationImpl {

    public Object result;
    public SplashActivity activity;
    public Function0 callback;

    public int label;
    public final SplashActivity activity2;
    public SplashAdCallback next;
    public long delayMillis;


    public LaunchAdContinuation(SplashActivity splashActivity, Continuation continuation) {
        super(continuation);
        this.activity2 = splashActivity;
    }


    /**
     * Sets label's top bit and re-enters runLoading with a zero delay argument.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Only the top bit changes, so the other bits of label, which hold the step to carry on
        // from, stay as they were.
        this.label |= Integer.MIN_VALUE;
        // On re-entry the delay argument is always 0L, and the original argument is not passed
        // back in.
        return SplashActivity.runLoading(activity2, 0L, this);
    }
}
