// Stand-in for Crashlytics' StackTraceTrimmingStrategy (not served).
package stacktrace

interface StackTraceTrimmer {
    fun trim(elements: Array<StackTraceElement>): Array<StackTraceElement>
}
