package app.vpn.ui;

import app.home.HomeSuspendLambda;

/**
 * Keeps the state of HomeSuspendLambda.invoke2 between resumptions.
 */
public final class ZoneContinuation extends X3.c_2 {

    public Object result;
    public int mask;
    public final HomeSuspendLambda source;

    public ZoneContinuation(HomeSuspendLambda homeSuspendLambda, V3.c_2 continuation) {
        super(continuation);
        this.source = homeSuspendLambda;
    }

    /**
     * Sets mask's top bit and re-enters invoke2 with a null first argument.
     */
    @Override
    public final Object f(Object obj) {
        this.result = obj;
        this.mask |= Integer.MIN_VALUE;
        return source.invoke2(null, this);
    }
}
