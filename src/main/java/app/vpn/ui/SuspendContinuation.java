package app.vpn.ui;

/** Continuation state for ResultCollector.a. */
public final class SuspendContinuation extends X3.c_2 {

    public final ResultCollector owner;
    public Object result;
    public int label;

    public SuspendContinuation(ResultCollector collector, V3.c_2 continuation) {
        super(continuation);
        this.owner = collector;
    }

    @Override
    public final Object f(Object obj) {
        this.result = obj;
        // Sets the sign bit of label, keeping its lower bits, before re-entering owner.a with this
        // state.
        this.label |= Integer.MIN_VALUE;
        return this.owner.a(null, this);
    }
}
