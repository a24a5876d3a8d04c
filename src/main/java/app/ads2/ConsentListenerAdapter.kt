/*
 * Logs the message of a consent result when both the result and its message are non-null; this
 * class never calls the stored consentCompleteListener.
 */
package app.ads2

import com.fenrivia.sfs.vpn.api.logAdMessage
import consent.ConsentGatheringListener
import consentform.ConsentResult

class ConsentListenerAdapter(private val consentCompleteListener: ConsentGatheringListener) {
    fun onConsentResult(result: ConsentResult?) {
        result?.message?.let { logAdMessage(it) }
    }
}
