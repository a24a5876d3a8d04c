// Stand-in for the Facebook SDK's IntegrityManager state (internal).
package integrity

object IntegrityCheck {
    var enabled = false
    var sampled = false
}
