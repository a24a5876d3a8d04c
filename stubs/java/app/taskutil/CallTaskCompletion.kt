// Stand-in for the Crashlytics Utils.callTask state (not served): the TaskCompletionSource the task's outcome goes to.
package app.taskutil

import com.google.android.gms.tasks.TaskCompletionSource

class CallTaskCompletion(@JvmField val completion: TaskCompletionSource<Any?>)
