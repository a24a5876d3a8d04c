// Stand-in for the Facebook SDK's in-app purchase auto-logging tracker (internal).
package billing

object PurchaseTracker {
    fun update() {
    }
}
