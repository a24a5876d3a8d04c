package app.vpn.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import app.home.PreferenceFlowCollector;

/**
 * Keeps the state of PreferenceFlowCollector.emit between resumptions.
 */
public final class ZoneContinuation extends ContinuationImpl {

    public Object result;
    public int mask;
    public final PreferenceFlowCollector source;

    public ZoneContinuation(PreferenceFlowCollector preferenceFlowCollector, Continuation continuation) {
        super(continuation);
        this.source = preferenceFlowCollector;
    }

    /**
     * Sets mask's top bit and re-enters emit with a null first argument.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.mask |= Integer.MIN_VALUE;
        return source.emit(null, this);
    }
}
