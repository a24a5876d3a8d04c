// Stand-in for the Facebook SDK's ActivityLifecycleTracker current session (internal).
package session

import record.SessionRecord

object SessionStore {
    var current: SessionRecord? = null
}
