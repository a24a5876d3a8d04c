// Stand-in for the Crashlytics Utils.callTask continuation (not served): passes the task's outcome to the handler's completion.
package com.google.firebase.crashlytics.internal.common

import app.taskutil.CallTaskCompletion
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task

class CallTaskContinuation(private val handler: CallTaskCompletion) : Continuation<Any?, Any?> {
    override fun then(task: Task<Any?>): Any? {
        val exception = task.exception
        if (task.isSuccessful) handler.completion.setResult(task.result) else if (exception != null) handler.completion.setException(exception)
        return null
    }
}
