// Stand-in for Crashlytics' MiddleOutStrategy (not served): keeps the head and tail of a stack trace.
package stacktrace

/**
 * Unlike the Crashlytics class, this one does not implement StackTraceTrimmingStrategy.
 */
class MiddleOutStrategy(private val limit: Int) {
    fun b(trace: Array<StackTraceElement>): Array<StackTraceElement> {
        if (trace.size <= limit) return trace
        val head = limit / 2
        return trace.copyOfRange(0, head) + trace.copyOfRange(trace.size - (limit - head), trace.size)
    }
}
