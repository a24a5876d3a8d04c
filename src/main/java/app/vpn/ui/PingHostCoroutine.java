/*
 * Coroutine body that measures how long a server's host takes to answer a reachability check,
 * writes that time into server.delay and returns the same Server. The host name is resolved with
 * InetAddress.getByName and then tested with isReachable, and the wall-clock difference around
 * both steps is the ping. invoke copies the target into a fresh instance and runs it at once, so
 * the caller's thread blocks for the name lookup plus up to 480 ms.
 */
package app.vpn.ui;

import java.net.InetAddress;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlinx.coroutines.CoroutineScope;

public final class PingHostCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final Server target;

    public PingHostCoroutine(Server server, Continuation continuation) {
        super(2, continuation);
        this.target = server;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        PingHostCoroutine coroutine = new PingHostCoroutine(this.target, continuation);
        coroutine.scope = obj;
        return coroutine;

    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object obj;
        Server server = this.target;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        // -1 marks no answer; it is used both for a failed reachability check and for any thrown
        // exception, such as an unknown host.
        long unreachable = -1L;

        try {
            Result.Companion resultCompanion = Result.Companion;
            // Taken before name resolution, so lookup time is part of the reported delay: a 40 ms
            // lookup followed by a 20 ms reply gives 60.
            long startMillis = System.currentTimeMillis();
            InetAddress address = InetAddress.getByName(server.getHost());

            long elapsed;
            // Waits at most 480 ms. An unreachable target gives -1.
            if (address.isReachable(480)) {
                long endMillis = System.currentTimeMillis();
                elapsed = endMillis - startMillis;
            } else {
                elapsed = -1L;
            }
            obj = Long.valueOf(elapsed);
        } catch (Throwable th) {
            Result.Companion resultCompanion = Result.Companion;
            obj = ResultKt.createFailure(th);
        }
        Long pingMillis = (Long) (obj instanceof Result.Failure ? null : obj);
        // A failure leaves pingMillis null, so delay becomes -1; a success is narrowed from long
        // to int.
        server.delay = (int) (pingMillis != null ? pingMillis.longValue() : unreachable);
        // The target is updated in place and the same object is returned.
        return server;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PingHostCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
