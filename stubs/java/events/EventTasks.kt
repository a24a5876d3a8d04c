// Stand-in for a Facebook SDK internal start-up task of the app-events module.
package events

object EventTasks {
    fun start() {
    }
}
