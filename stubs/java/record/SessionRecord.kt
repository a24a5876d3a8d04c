// Stand-in for the Facebook SDK's SessionInfo (internal): a restored app session.
package record

import java.util.UUID

class SessionRecord(val startTime: Long, val endTime: Long) {
    var interruptionCount = 0
    var sourceInfo: SourceApplicationInfo? = null
    var restoreTime = 0L
    /**
     * Null until set, while the SDK's SessionInfo starts with a random UUID.
     */
    var sessionId: UUID? = null
}
