/*
 * Resumption point for a suspended HomeFlagCollector.emit: each resume stores the incoming value
 * in result, sets the top bit of mask, and calls emit again with this object and a null item.
 */
package app.vpn.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Keeps the state of HomeFlagCollector.collect between resumptions.
 */
public final class ConfigEnumContinuation extends ContinuationImpl {

    public Object result;
    public int mask;
    /**
     * The collector whose emit is re-entered.
     */
    public final HomeFlagCollector source;

    public ConfigEnumContinuation(HomeFlagCollector homeFlagCollector, Continuation continuation) {
        super(continuation);
        this.source = homeFlagCollector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.mask |= Integer.MIN_VALUE;
        return source.emit(null, this);
    }
}
