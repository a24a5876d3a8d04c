// Stand-in for kotlinx.coroutines' AbortFlowException (Kotlin-internal): ends a collection early, marked with the collector that raised it.
package flowcontrol

import java.util.concurrent.CancellationException

class SuspendCancelException(@JvmField val owner: Any) : CancellationException("Flow was aborted, no more elements needed")
