package app.vpn.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Continuation state for ResultCollector.emit. */
public final class SuspendContinuation extends ContinuationImpl {

    public final ResultCollector owner;
    public Object result;
    public int label;

    public SuspendContinuation(ResultCollector collector, Continuation continuation) {
        super(continuation);
        this.owner = collector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label, keeping its lower bits, before re-entering owner.emit with this
        // state.
        this.label |= Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }
}
