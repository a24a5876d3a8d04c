// Stand-in for an unidentified kotlinx.coroutines internal (selects/sync) whose no-arg b() a merged completion handler calls.
package u4

class h_2 {
    fun b() {
    }
}
