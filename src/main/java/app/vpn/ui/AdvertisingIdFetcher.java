package app.vpn.ui;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;

/**
 * Returns the advertising ID as a String, never null.
 */
public final class AdvertisingIdFetcher extends X3.h_2 implements Function2 {
    public Object scope;
    public final Context context;

    public AdvertisingIdFetcher(Context context, V3.c_2 continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final V3.c_2 d(V3.c_2 continuation, Object obj) {
        AdvertisingIdFetcher advertisingIdFetcher = new AdvertisingIdFetcher(this.context, continuation);
        advertisingIdFetcher.scope = obj;
        return advertisingIdFetcher;
    }

    @Override
    public final Object f(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        j1.i.q(obj);
        m4.E_2 coroutineScope = (m4.E_2) this.scope;
        Object id;

        // Every Throwable is caught, errors included, so a failed lookup never leaves this method.
        try {
            S3.k_2 resultCompanion = S3.m_2.e;
            id = AdvertisingIdClient.getAdvertisingIdInfo(this.context).getId();
        } catch (Throwable th) {
            S3.k_2 resultCompanion = S3.m_2.e;
            id = j1.i.d(th);
        }

        // A caught failure and a null id both end as "", so callers cannot tell either of them
        // from an empty id.
        String resVal = (String) (id instanceof S3.l_2 ? null : id);

        if (resVal != null) {
            return resVal;
        }
        return "";
    }

    /**
     * Returns f's String result, unlike the lambdas here that return Unit.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        AdvertisingIdFetcher advertisingIdFetcher = (AdvertisingIdFetcher) d((V3.c_2) obj2, (m4.E_2) obj);
        return advertisingIdFetcher.f(Unit.a);
    }
}
