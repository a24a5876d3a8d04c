// Stand-in for a Facebook SDK internal event buffer that is dropped when attribution is off.
package buffer

object EventBuffer {
    var ready = false

    fun clear() {
    }
}
