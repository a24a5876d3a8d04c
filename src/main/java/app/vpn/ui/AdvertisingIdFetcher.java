/*
 * Coroutine body that looks up the device's advertising ID through Google Play services'
 * AdvertisingIdClient and yields it as a String. invoke builds a fresh instance through create and
 * runs invokeSuspend once. The lookup is a blocking call with no suspension point, so the result
 * comes back directly on the calling thread. Any exception is turned into an empty string instead
 * of propagating.
 */
package app.vpn.ui;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlinx.coroutines.CoroutineScope;

public final class AdvertisingIdFetcher extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    /**
     * Passed to AdvertisingIdClient and copied into each instance made by create.
     */
    public final Context context;

    public AdvertisingIdFetcher(Context context, Continuation continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        AdvertisingIdFetcher advertisingIdFetcher = new AdvertisingIdFetcher(this.context, continuation);
        advertisingIdFetcher.scope = obj;
        return advertisingIdFetcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure, before any lookup is attempted.
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        Object id;

        try {
            Result.Companion resultCompanion = Result.Companion;
            id = AdvertisingIdClient.getAdvertisingIdInfo(this.context).getId();
        } catch (Throwable th) {
            Result.Companion resultCompanion = Result.Companion;
            // Wrapping the throwable as a Result failure lets the check below treat every
            // exception the same as a missing ID.
            id = ResultKt.createFailure(th);
        }

        String resVal = (String) (id instanceof Result.Failure ? null : id);

        if (resVal != null) {
            return resVal;
        }
        // Callers get "" both when the lookup threw and when getId returned null, so the two cases
        // cannot be told apart.
        return "";
    }

    /**
     * Returns invokeSuspend's String result, unlike the lambdas here that return Unit.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        AdvertisingIdFetcher advertisingIdFetcher = (AdvertisingIdFetcher) create((CoroutineScope) obj, (Continuation) obj2);
        return advertisingIdFetcher.invokeSuspend(Unit.INSTANCE);
    }
}
