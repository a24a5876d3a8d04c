// Stand-in for the Facebook SDK precondition check inlined before AppEventsLoggerImpl.logPurchase; the logger itself checks the SDK state.
package app.threads

object ThreadGuard {
    fun check() {
    }
}
