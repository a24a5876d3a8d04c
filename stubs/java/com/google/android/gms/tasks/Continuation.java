// Stand-in for the Play services tasks interface Continuation (the step continueWith runs on a finished Task).
package com.google.android.gms.tasks;

public interface Continuation<TResult, TContinuationResult> {
    TContinuationResult then(Task<TResult> task) throws Exception;
}
