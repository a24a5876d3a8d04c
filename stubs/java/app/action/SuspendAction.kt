// Stand-in for the library suspend action that a merged suspend lambda runs (owning library unknown).
package app.action

fun interface SuspendAction {
    suspend fun run(): Any?

    companion object {
        suspend fun perform(action: SuspendAction): Any? = action.run()
    }
}
