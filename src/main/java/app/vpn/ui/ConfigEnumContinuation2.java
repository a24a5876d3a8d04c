package app.vpn.ui;

/**
 * Keeps the state of HomeStateCollector.collect between resumptions.
 */
public final class ConfigEnumContinuation2 extends X3.c_2 {

    public Object result;
    public int mask;
    public final HomeStateCollector source;

    public ConfigEnumContinuation2(HomeStateCollector homeStateCollector, V3.c_2 continuation) {
        super(continuation);
        this.source = homeStateCollector;
    }

    /**
     * Stores the resumed value, sets mask's top bit and re-enters collect with a null first
     * argument.
     */
    @Override
    public final Object f(Object obj) {
        this.result = obj;
        this.mask |= Integer.MIN_VALUE;
        return source.collect(null, this);
    }
}
