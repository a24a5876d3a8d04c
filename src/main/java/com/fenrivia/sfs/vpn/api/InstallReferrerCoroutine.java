/*
 * Runs a suspend lambda that connects the app to the install referrer service and then returns
 * Unit. invoke builds a fresh instance through create and runs invokeSuspend. invokeSuspend builds
 * an InstallReferrerClient with the app as context, passes the client and the app to an
 * InstallReferrerListener, and starts the connection, so the referrer result arrives later on that
 * listener. If starting the connection throws, the coroutine still finishes with Unit.
 */
package com.fenrivia.sfs.vpn.api;

import com.android.installreferrer.api.InstallReferrerClient;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class InstallReferrerCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
	
	public final VPNApp app;
	
	public InstallReferrerCoroutine(VPNApp app, Continuation continuation) {

		// Arity 2 matches the Function2 interface this lambda implements.
		super(2, continuation);
		this.app = app;
	
	}
	
	@Override
	public final Continuation create(Object obj, Continuation continuation) {
		
		return new InstallReferrerCoroutine(app, continuation);
	
	}
	
	@Override
	public final Object invokeSuspend(Object obj) {
		
		CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
		// Rethrows at once if the coroutine is resumed with a failure result, before any client is
		// built.
		ResultKt.throwOnFailure(obj);
		
		VPNApp vpnApp = app;
		final InstallReferrerClient client = InstallReferrerClient.newBuilder(vpnApp).build();
		final InstallReferrerListener listener = new InstallReferrerListener(
						client,
						vpnApp
		);
		
		try {
			
			client.startConnection(listener);
		
		} catch (Exception ex) {
			// the referrer service is optional
			return Unit.INSTANCE;
		}
		return Unit.INSTANCE;
	}
	
	@Override
	public final Object invoke(Object scope, Object continuation) {
		
		// Each invoke builds a fresh instance through create and runs its body with Unit, so no state
		// carries over between calls.
		return ((InstallReferrerCoroutine) create(
				scope,
				(Continuation) continuation)
		).invokeSuspend(Unit.INSTANCE);
	
	}
	
}
