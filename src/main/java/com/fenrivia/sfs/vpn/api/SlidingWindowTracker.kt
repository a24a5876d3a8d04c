package com.fenrivia.sfs.vpn.api

import java.util.HashSet
import java.util.LinkedList
import java.util.Vector

/**
 * Keeps every raw sample plus minute and hour marks; addSample changes the lists inside
 * synchronized(this).
 */
class SlidingWindowTracker {

    var latest: TrafficSample? = null
    val shortTermEntries = LinkedList<TrafficSample>()
    val minuteMarks = LinkedList<TrafficSample>()
    val hourMarks = LinkedList<TrafficSample>()

    fun addSample(rxBytes: Long, txBytes: Long): TrafficDelta {
        val sample = TrafficSample(
            rxBytes,
            txBytes,
            System.currentTimeMillis()
        )

        // Built before the sample is appended, so prev is the previous sample (a zero snapshot
        // stamped now on the first call) and cur is the new one.
        val deltaPair = makeDeltaPair(sample)

        synchronized(this) {
            shortTermEntries.add(sample)

            // A zero timestamp puts the first sample in a later minute window, so it is always
            // recorded as a minute mark.
            if (latest == null) {
                // Seed latest with a zero snapshot
                latest = TrafficSample(0, 0, 0)
            }

            // Trigger window maintenance
            updateWindows(sample, shortTerm = true)
        }

        return deltaPair
    }

    fun makeDeltaPair(current: TrafficSample?): TrafficDelta {
        val prev: TrafficSample
        val cur: TrafficSample

        if (shortTermEntries.size==0) {
            prev = TrafficSample(0,0,System.currentTimeMillis())
            cur = current?:prev
        }

        else {
            prev = shortTermEntries.last
            // With no current sample and two or more entries, prev is the last entry and cur the one
            // before it.
            cur = current?:when {
                shortTermEntries.size<2 -> prev
                // Second-to-last entry
                else                    -> shortTermEntries.descendingIterator().let {
                                               it.next()
                                               it.next()
                                           }
            }
        }

        return TrafficDelta(prev, cur)
    }

    fun updateWindows(sample: TrafficSample, shortTerm: Boolean) {
        val expired = HashSet<TrafficSample>()
        val promoted = Vector<TrafficSample>()

        val latest = latest ?: return

        val (source, target, span) = if (shortTerm) {
            Triple(shortTermEntries, minuteMarks, 60_000L) // 1 minute
        } else {
            Triple(minuteMarks, hourMarks, 3_600_000L) // 1 hour
        }

        // Window index is timestamp / span, e.g. 125_000 / 60_000 = 2; an equal or lower index
        // changes nothing.
        val currentWindow = sample.timestamp / span
        val lastWindow = latest.timestamp / span

        if (currentWindow > lastWindow) {
            // Window rolled over — record the sample in the higher-level list
            target.add(sample)
            if (shortTerm) {
                updateWindows(sample, shortTerm = false) // promote to higher-level
                // Set after the hour-level pass, which compares against the previous minute mark.
                this.latest = sample
            }

            // Purge expired entries from the lower-level source
            for (entry in source) {
                val ageMillis = sample.timestamp - entry.timestamp
                // Entries five or more spans old are dropped, e.g. 300_000 ms at minute level;
                // purging runs only on a rollover.
                val ageWindows = ageMillis / span
                if (ageWindows >= 5) expired.add(entry)
            }

            source.removeAll(expired)
        }
    }
}
