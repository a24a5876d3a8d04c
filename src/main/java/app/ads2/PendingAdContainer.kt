package app.ads2

import android.view.ViewGroup

/**
 * A screen's ad container waiting for a native ad: NativeSlot.pendingContainer holds it until a load
 * completes and fills it.
 */
class PendingAdContainer(val container: ViewGroup)
