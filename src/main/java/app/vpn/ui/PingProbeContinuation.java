package app.vpn.ui;

/**
 * Keeps the state of a suspended animateResult call between resumptions, with probe and label held
 * for it.
 */
public final class PingProbeContinuation extends X3.c_2 {

    public Object result;
    public int mask;
    public final ResultAnimator source;
    public ResultAnimator probe;
    public int label;

    public PingProbeContinuation(ResultAnimator resultAnimator, V3.c_2 continuation) {
        super(continuation);
        this.source = resultAnimator;
    }

    /**
     * Sets mask's top bit, keeps the other bits, and re-enters animateResult with this
     * continuation.
     */
    @Override
    public final Object f(Object obj) {
        this.result = obj;
        this.mask |= Integer.MIN_VALUE;
        return source.animateResult(null, this);
    }
}
