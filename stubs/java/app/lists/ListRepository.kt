// Stand-in for a library list store that the merged task updates (owning library unknown).
package app.lists

open class ListRepository {
    open fun update(key: String, items: List<*>) {
    }
}
