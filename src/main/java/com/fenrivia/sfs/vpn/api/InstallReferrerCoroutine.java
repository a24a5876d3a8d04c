package com.fenrivia.sfs.vpn.api;

import com.android.installreferrer.api.InstallReferrerClient;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;

import m4.E_2;

public final class InstallReferrerCoroutine extends X3.h_2 implements Function2 {
	
	public final VPNApp app;
	
	public InstallReferrerCoroutine(VPNApp app, V3.c_2 continuation) {

		super(2, continuation);
		this.app = app;
	
	}
	
	@Override
	public final V3.c_2 d(V3.c_2 continuation, Object obj) {
		
		return new InstallReferrerCoroutine(app, continuation);
	
	}
	
	@Override
	public final Object f(Object obj) {
		
		// The suspended marker is never returned, so the body runs to the end without suspending.
		CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
		j1.i.q(obj);
		
		VPNApp vpnApp = app;
		final InstallReferrerClient client = InstallReferrerClient.newBuilder(vpnApp).build();
		final com.google.android.gms.internal.measurement.b_2 listener = new com.google.android.gms.internal.measurement.b_2(
						4,
						client,
						vpnApp
		);
		
		try {
			
			// startConnection returns without waiting. The listener receives the referrer result
			// later, so Unit is returned before any referrer data arrives.
			client.startConnection(listener);
		
		} catch (Exception ex) {
			// the referrer service is optional
			return Unit.a;
		}
		return Unit.a;
	}
	
	@Override
	public final Object invoke(Object scope, Object continuation) {
		
		E_2 coroutineScope = (E_2) scope;
		// Each invoke builds a fresh instance through d and runs its body with Unit, so no state
		// carries over between calls.
		return ((InstallReferrerCoroutine) d(
				(V3.c_2) continuation,
				coroutineScope)
		).f(Unit.a);
	
	}
	
}
