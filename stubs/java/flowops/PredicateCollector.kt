// Stand-in for kotlinx.coroutines' takeWhile collector (internal): passes values on while the suspend predicate holds, then aborts.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package flowops

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.AbortFlowException

class PredicateCollector(private val predicate: Function2<Any?, Any?, Any?>, private val downstream: FlowCollector<Any?>) : FlowCollector<Any?> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        if ((predicate as suspend (Any?) -> Any?)(value) == true) downstream.emit(value) else throw AbortFlowException(this)
    }
}
