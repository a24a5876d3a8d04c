package com.fenrivia.sfs.vpn.api;

import app.home.HomeSuspendLambda;

public final class SuspendCallWrapper extends X3.c_2 {
	
	public Object result;
	public int label;
	public final HomeSuspendLambda delegate;
	
	public SuspendCallWrapper(HomeSuspendLambda delegate, V3.c_2 continuation) {
		
		super(continuation);
		this.delegate = delegate;
	
	}
	
	@Override
	public final Object f(Object result) {

		this.result = result;
		// sign bit marks the call as resumed
		label |= Integer.MIN_VALUE;
		// Re-enters the delegate with this object as its continuation, so it can read result and
		// the marked label.
		return delegate.invoke2(null, this);
	
	}
	
}
