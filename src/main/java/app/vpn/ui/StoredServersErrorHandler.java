/*
 * Flow error-handling lambda with two modes. Kind 0 fits the (collector, error) shape that flow
 * operators such as catch pass: invoke copies the Throwable into a fresh instance, and its body
 * calls ServerRepository.resetServers. Kind 1 holds a Job from its constructor; invoke builds a
 * copy around that same job, and its body cancels it. Both bodies run straight through without
 * suspending, return Unit, and never use the collector.
 */
package app.vpn.ui;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Two behaviours chosen by kind: 0 resets the servers after an error, and 1 cancels a stored
 * job.
 */
public final class StoredServersErrorHandler extends SuspendLambda implements Function3<Object, Object, Object, Object> {
    /**
     * Fixed by the constructor used: the (int, Continuation) constructor gives 0 and the Job
     * constructor gives 1.
     */
    public final int kind;
    // The caught error for kind 0, the job to finish for kind 1.
    public Object target;

    /**
     * target stays null until invoke sets it, so invokeSuspend must not run first.
     */
    public StoredServersErrorHandler(int n, Continuation continuation) {
        super(n, continuation);
        this.kind = 0;
    }

    public StoredServersErrorHandler(Job job, Continuation continuation) {
        super(3, continuation);
        this.kind = 1;
        this.target = job;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (kind) {
            case 0:
            {
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(result);

                ((Throwable) target).getMessage();

                // The message is read and dropped. Only the reset has an effect.
                ServerRepository.resetServers();

                return Unit.INSTANCE;
            }
            default:
            {
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(result);
                ((Job) target).cancel(null);
                return Unit.INSTANCE;
            }
        }
    }

    @Override
    public final Object invoke(Object collector, Object error, Object completion) {
        int n = this.kind;
        FlowCollector flowCollector = (FlowCollector) collector;
        // Both casts run for either kind, so the collector must be a FlowCollector and the error a
        // Throwable (or null) even when kind 1 ignores them.
        Throwable throwable = (Throwable) error;

        Continuation continuation = (Continuation) completion;
        switch (n) {
            case 0:
            {
                // Each call builds a fresh instance, so a caught error never carries over into
                // another run.
                StoredServersErrorHandler errorHandlingCoroutine = new StoredServersErrorHandler(3, continuation);
                errorHandlingCoroutine.target = throwable;
                return errorHandlingCoroutine.invokeSuspend(Unit.INSTANCE);
            }
            default:
            {
                // target must be a Job for this cast to pass.
                StoredServersErrorHandler coroutineImpl = new StoredServersErrorHandler((Job) this.target, continuation);
                return coroutineImpl.invokeSuspend(Unit.INSTANCE);
            }
        }
    }
}
