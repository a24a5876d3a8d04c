/*
 * Holds continuation state for a suspending PreferenceFlowCollector.emit call. On resume,
 * invokeSuspend stores the result, flags label and re-enters emit with this object so that emit
 * can continue.
 */
package com.fenrivia.sfs.vpn.api;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import app.home.PreferenceFlowCollector;

public final class SuspendCallWrapper extends ContinuationImpl {
	
	public Object result;
	public int label;
	public final PreferenceFlowCollector delegate;
	
	public SuspendCallWrapper(PreferenceFlowCollector delegate, Continuation continuation) {
		
		super(continuation);
		this.delegate = delegate;
	
	}
	
	@Override
	public final Object invokeSuspend(Object result) {

		this.result = result;
		// sign bit marks the call as resumed
		label |= Integer.MIN_VALUE;
		return delegate.emit(null, this);
	
	}
	
}
