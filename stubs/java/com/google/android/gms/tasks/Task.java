// Stand-in for the Play services tasks class Task (a result that arrives later; listeners run on the main looper).
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * No cancellation: there is no isCanceled, unlike the Play services Task, whose getResult also
 * throws CancellationException for a canceled task.
 */
public class Task<TResult> {
    private final List<OnCompleteListener<TResult>> listeners = new ArrayList<>();
    private final List<Runnable> continuations = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    Task() {
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized TResult getResult() {
        if (!complete) throw new IllegalStateException("Task is not yet complete");
        // A failed task throws a plain RuntimeException here, while Play services throws
        // RuntimeExecutionException.
        if (exception != null) throw new RuntimeException(exception);
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        deliver(listener);
        return this;
    }

    /** Runs the continuation on the executor once this task is complete; its result or exception completes the returned task. */
    public <TContinuationResult> Task<TContinuationResult> continueWith(Executor executor,
            Continuation<TResult, TContinuationResult> continuation) {
        TaskCompletionSource<TContinuationResult> next = new TaskCompletionSource<>();
        Runnable step = () -> executor.execute(() -> {
            try {
                next.setResult(continuation.then(this));
            } catch (Exception e) {
                next.setException(e);
            }
        });
        synchronized (this) {
            if (!complete) {
                continuations.add(step);
                return next.getTask();
            }
        }
        step.run();
        return next.getTask();
    }

    void complete(TResult value, Exception error) {
        List<OnCompleteListener<TResult>> waiting;
        List<Runnable> steps;
        synchronized (this) {
            if (complete) throw new IllegalStateException("Task is already complete");
            complete = true;
            result = value;
            exception = error;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
            steps = new ArrayList<>(continuations);
            continuations.clear();
        }
        for (OnCompleteListener<TResult> listener : waiting) deliver(listener);
        for (Runnable step : steps) step.run();
    }

    private void deliver(OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
    }
}
