// Stand-in for Crashlytics' StackTraceTrimmingStrategy (not served).
package stacktrace

interface StackTraceTrimmingStrategy {
    fun getTrimmedStackTrace(elements: Array<StackTraceElement>): Array<StackTraceElement>
}
