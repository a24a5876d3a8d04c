package app.vpn.ui;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * Two behaviours chosen by kind: 0 resets the servers after an error, and 1 calls b(null) on a
 * stored job.
 */
public final class ErrorHandlingCoroutine extends X3.h_2 implements e4.a_2 {
    public final int kind;
    // The caught error for kind 0, the job to finish for kind 1.
    public Object target;

    /**
     * target stays null until invoke sets it, so f must not run first.
     */
    public ErrorHandlingCoroutine(int n, V3.c_2 continuation) {
        super(n, continuation);
        this.kind = 0;
    }

    public ErrorHandlingCoroutine(m4.x0_2 job, V3.c_2 continuation) {
        super(3, continuation);
        this.kind = 1;
        this.target = job;
    }

    @Override
    public final Object f(Object result) {
        switch (kind) {
            case 0:
            {
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                j1.i.q(result);

                ((Throwable) target).getMessage();

                // The message is read and dropped. Only the reset has an effect.
                ServerRepository.resetServers();

                return Unit.a;
            }
            default:
            {
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                j1.i.q(result);
                ((m4.h0_2) target).b(null);
                return Unit.a;
            }
        }
    }

    @Override
    public final Object invoke(Object collector, Object error, Object completion) {
        int n = this.kind;
        p4.g_2 flowCollector = (p4.g_2) collector;
        Throwable throwable = (Throwable) error;

        V3.c_2 continuation = (V3.c_2) completion;
        switch (n) {
            case 0:
            {
                // Each call builds a fresh instance, so a caught error never carries over into
                // another run.
                ErrorHandlingCoroutine errorHandlingCoroutine = new ErrorHandlingCoroutine(3, continuation);
                errorHandlingCoroutine.target = throwable;
                return errorHandlingCoroutine.f(Unit.a);
            }
            default:
            {
                // target must be both m4.h0_2 and m4.x0_2 for these casts to pass.
                ErrorHandlingCoroutine coroutineImpl = new ErrorHandlingCoroutine((m4.x0_2) (m4.h0_2) this.target, continuation);
                return coroutineImpl.f(Unit.a);
            }
        }
    }
}
