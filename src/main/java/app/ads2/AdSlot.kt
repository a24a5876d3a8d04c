package app.ads2

import app.ads.AdRevenueReporter

/**
 * Base for a slot that holds at most one loaded ad. Showing always empties the slot, so every show
 * needs a new load.
 */
abstract class AdSlot {
    var cachedInfo: AdRevenueReporter? = null
    var loading = false
    var retryCount = 3

    // A cached ad counts as usable for 50 minutes after it was loaded.
    fun isFresh(): Boolean
        {
            val info = cachedInfo
            return info != null && info.head != null && System.currentTimeMillis() - info.createdAt < 3000000L
        }

    abstract fun load()

    abstract fun show(component: Any?, ad: Any?, info: AdRevenueReporter, callback: AdCallback)

    /**
     * Skips while a request is in flight or a fresh ad is cached, so repeated calls do not start
     * parallel loads.
     */
    fun loadIfNeeded() {
        if (!loading && !isFresh()) {
            load()
        }
    }

    // Takes the cached ad out of the slot and shows it, or reports failure when nothing usable is cached.
    fun showAd(target: Any?, callback: AdCallback) {
        val info = cachedInfo
        if (info != null && info.head != null && System.currentTimeMillis() - info.createdAt < 3000000L) {
            val head = info.head

            // Ad and cache are cleared before showing, so the same ad cannot be handed out twice.
            info.head = null
            (info.owner as AdSlot).cachedInfo = null
            if (head != null) {
                show(target, head, info, callback)
            } else {
                callback.onAdFailed()
            }
        } else {
            // A stale entry is dropped too, so the next loadIfNeeded starts a new request.
            if (info != null) {
                info.head = null
                (info.owner as AdSlot).cachedInfo = null
            }
            callback.onAdFailed()
        }
    }
}
