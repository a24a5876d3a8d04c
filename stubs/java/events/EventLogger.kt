// Stand-in for the Facebook SDK's AppEventsLogger flush-behavior read: hands on to the public AppEventsLogger.
package events

import com.facebook.appevents.AppEventsLogger

object EventLogger {
    fun flushBehavior(): AppEventsLogger.FlushBehavior? = AppEventsLogger.getFlushBehavior()
}
