/*
 * Holds the saved state of a suspended animateResult call on ServerListPopupAnimator so that it
 * can carry on after a suspension. The source is set once at construction. probe and label keep
 * their values while the same object is passed back into animateResult on each resume.
 */
package app.vpn.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Keeps the state of a suspended animateResult call between resumptions, with probe and label held
 * for it.
 */
public final class ReportPopupContinuation extends ContinuationImpl {

    public Object result;
    public final ServerListPopupAnimator source;
    public ServerListPopupAnimator probe;
    public int mask;
    public int label;

    public ReportPopupContinuation(ServerListPopupAnimator popupAnimator, Continuation continuation) {
        super(continuation);
        this.source = popupAnimator;
    }

    /**
     * Sets mask's top bit, keeps the other bits, and re-enters animateResult with this
     * continuation.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        // The resumed value is stored here, because animateResult receives null in its place.
        this.result = obj;
        this.mask |= Integer.MIN_VALUE;
        return source.animateResult(null, this);
    }
}
