/*
 * Holds one factory per slot kind, and each call builds a new slot; InterstitialSlot(3) falls to
 * the best unit id.
 */
package app.ads2

fun interface AdSlotFactory : Function0<Any?> {

    companion object {
        val bestSlot = AdSlotFactory { InterstitialSlot(3) }
        val loader1Slot = AdSlotFactory { InterstitialSlot(1) }
        val loader2Slot = AdSlotFactory { InterstitialSlot(2) }
        val nativeSlot = AdSlotFactory { NativeSlot() }
        val appOpenSlot = AdSlotFactory { AppOpenSlot() }
    }
}
