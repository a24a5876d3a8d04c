package app.vpn.ui;

import java.net.InetAddress;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;

/**
 * Measures one server, writes the result into its delay field and returns the same Server object.
 */
public final class PingHostCoroutine extends X3.h_2 implements Function2 {
    public Object scope;
    public final Server host;

    public PingHostCoroutine(Server server, V3.c_2 continuation) {
        super(2, continuation);
        this.host = server;
    }

    @Override
    public final V3.c_2 d(V3.c_2 continuation, Object obj) {
        PingHostCoroutine coroutine = new PingHostCoroutine(this.host, continuation);
        coroutine.scope = obj;
        return coroutine;

    }

    @Override
    public final Object f(Object result) {
        Object obj;
        Server server = this.host;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        j1.i.q(result);
        m4.E_2 coroutineScope = (m4.E_2) this.scope;
        long unreachable = -1L;

        try {
            S3.k_2 resultCompanion = S3.m_2.e;
            // The start time is taken before the name lookup, so DNS time counts toward the delay.
            // For example, 1000 to 1085 gives 85.
            long startMillis = System.currentTimeMillis();
            InetAddress address = InetAddress.getByName(server.host);

            long elapsed;
            // Waits at most 480 ms. An unreachable host gives -1.
            if (address.isReachable(480)) {
                long endMillis = System.currentTimeMillis();
                elapsed = endMillis - startMillis;
            } else {
                elapsed = -1L;
            }
            obj = Long.valueOf(elapsed);
        } catch (Throwable th) {
            S3.k_2 resultCompanion = S3.m_2.e;
            obj = j1.i.d(th);
        }
        Long l = (Long) (obj instanceof S3.l_2 ? null : obj);
        // Any exception also gives -1. The long is cast to int here.
        server.delay = (int) (l != null ? l.longValue() : unreachable);
        return server;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PingHostCoroutine) d((V3.c_2) obj2, (m4.E_2) obj)).f(Unit.a);
    }
}
