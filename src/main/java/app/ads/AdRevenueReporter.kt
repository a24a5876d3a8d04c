/*
 * Reports one AdMob paid-ad value to AppsFlyer twice, once through logAdRevenue and once as an
 * "af_admob_revenue" event, then as a purchase through RevenueLogger, and sends failures to
 * ErrorReporter. The same fields, holding allocator and node objects instead of strings, also run
 * a linked chain of AllocationNode chunks. In that chain, reserveSpace attaches storage to the
 * write node in server, and releaseBuffersBefore returns chunks from the front node in adUnit to
 * the DefaultAllocator in owner. The companion functions copy bytes out of the chain and fill a
 * DecoderInputBuffer from one sample.
 */
package app.ads

import android.content.Context
import android.media.MediaCodec
import android.os.Bundle
import app.ads2.AdManager
import app.ads2.AdSlot
import app.analytics.ErrorReporter
import app.analytics.RevenueLogger
import androidx.core.os.bundleOf
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import app.media.SampleEntry
import app.threads.ThreadGuard
import com.appsflyer.AFAdRevenueData
import com.appsflyer.AppsFlyerLib
import com.appsflyer.MediationNetwork
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.internal.ads.AllocationNode
import com.google.android.gms.internal.ads.DecoderCryptoInfo
import com.google.android.gms.internal.ads.DecoderInputBuffer
import com.google.android.gms.internal.ads.PatternHolder
import com.google.android.gms.internal.ads.ParsableByteArray
import com.google.android.gms.internal.ads.CryptoData
import com.google.android.gms.internal.ads.Allocation
import com.google.android.gms.internal.ads.Util
import com.google.android.gms.internal.ads.DefaultAllocator
import com.fenrivia.sfs.vpn.api.VpnStatus
import com.fenrivia.sfs.vpn.api.logAdMessage
import java.math.BigDecimal
import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.Arrays
import java.util.Base64
import java.util.Currency
import java.util.HashMap

// The same fields also back a chunked sample buffer queue when built with the no-arg constructor.
class AdRevenueReporter {
    /**
     * Holds the AdSlot when reporting, and the DefaultAllocator that hands out and takes back
     * chunks in the queue methods.
     */
    var owner: Any? = null
    /**
     * A String placement id, used as the key into AdManager.adFormNames; the queue methods never
     * read it.
     */
    var placement: Any? = null
    /**
     * A String ad unit id when reporting; in queue mode, the front AllocationNode, which
     * releaseBuffersBefore moves forward.
     */
    var adUnit: Any? = null
    /**
     * An AllocationNode that releaseBuffersBefore moves onto the new front node whenever its d is
     * smaller.
     */
    var head: Any? = null
    /**
     * Either the VPN host name captured at construction, which may be empty, or the write
     * AllocationNode that reserveSpace fills.
     */
    var server: Any? = null
    /**
     * Construction time in milliseconds when reporting; reserveSpace instead subtracts it from the
     * write node's e, so in queue mode it must hold a value on the same scale as e.
     */
    var createdAt: Long = 0L

    /**
     * The VPN host is taken only if connected at this moment, so a later connect or disconnect
     * does not change what reportAdRevenue sends.
     */
    constructor(owner: AdSlot?, head: Any?, placement: String, adUnit: String) {
        this.owner = owner
        this.placement = placement
        this.adUnit = adUnit
        this.head = head
        server = if (VpnStatus.isConnected()) VpnStatus.lastServerHost else ""
        createdAt = System.currentTimeMillis()
    }

    /**
     * Leaves every field null or 0; the queue methods cast owner, adUnit, head and server without
     * null checks, so those fields must be assigned before either method is called.
     */
    constructor()

    /**
     * Revenue is adValue.valueMicros divided by 1E06, so 2500 micros becomes 0.0025 in
     * adValue.currencyCode. A failure during setup stops everything, while a later failure leaves
     * any AppsFlyer call that already ran in place.
     */
    fun reportAdRevenue(adValue: AdValue, info: ResponseInfo?, extra: Any?) {
        // adUnit and placement must hold Strings here, as the four-argument constructor sets them.
        val adUnitId = adUnit as String
        val placementId = placement as String
        var error: Throwable
        var data: AFAdRevenueData
        var params: HashMap<String, Any?>
        try {
            // Empty string when info is null or it has no loaded adapter response.
            val adSourceName: String = info?.loadedAdapterResponseInfo?.adSourceName ?: ""
            val network = MediationNetwork.GOOGLE_ADMOB
            val currencyCode: String = adValue.currencyCode
            val revenue = adValue.valueMicros / 1E06
            data = AFAdRevenueData(adSourceName, network, currencyCode, revenue)
            params = HashMap()
            // A placement missing from adFormNames throws at !!; this inner catch reports it and
            // the revenue call still goes ahead without ad_type.
            try {
                val adType = AdManager.adFormNames[placementId]!!
                params["ad_type"] = adType
            } catch (inner: Throwable) {
                ErrorReporter.capture(inner)
            }
        } catch (outer: Throwable) {
            error = outer
            ErrorReporter.capture(error)
            // No AppsFlyer call has run yet, so returning here skips every report for this value.
            return
        }
        val serverName = server as String?
        try {
            // The server key is added only when the host captured at construction is non-empty, so
            // a session that was not connected sends no server field.
            if (serverName != null && serverName.isNotEmpty()) {
                params["server"] = serverName
            }
            params["ad_unit"] = adUnitId
            params["placement"] = placementId
            AppsFlyerLib.getInstance().logAdRevenue(data, params)
            val adSourceName: String = info?.loadedAdapterResponseInfo?.adSourceName ?: ""
            val mediationNetwork = MediationNetwork.GOOGLE_ADMOB.value
            val currencyCode = adValue.currencyCode
            val revenue: Double = adValue.valueMicros / 1E06
            // The second event repeats the source, currency and revenue used in data, with the
            // network as MediationNetwork.GOOGLE_ADMOB.value.
            val eventValues: MutableMap<String, Any?> = mutableMapOf<String, Any?>(
                "monetization_network" to adSourceName,
                "mediation_network" to mediationNetwork,
                "event_revenue_currency" to currencyCode,
                "event_revenue" to revenue,
                "ad_unit" to adUnitId,
                "placement" to placementId
            )
            val adFormNames = AdManager.adFormNames
            // Unlike the first lookup, this one checks containsKey first, so a missing placement
            // just leaves ad_type out.
            if (adFormNames.containsKey(placementId)) {
                val adType = adFormNames[placementId]!!
                eventValues["ad_type"] = adType
            }
            if (serverName != null && serverName.isNotEmpty()) {
                eventValues["server"] = serverName
            }
            // fb_referer is the Base64 of the UTF-8 bytes stored under "fb_install_ref" in
            // preferences named packageName plus "_app_pref"; a missing value becomes an empty
            // string before encoding.
            val encoder = Base64.getEncoder()
            val context: Context = AdManager.app
            val sharedPreferences = context.getSharedPreferences(context.packageName + "_app_pref", Context.MODE_PRIVATE)
            val installRef = sharedPreferences.getString("fb_install_ref", "")
            val bytes = (installRef ?: "").toByteArray(Charsets.UTF_8)
            val encoded = encoder.encodeToString(bytes)
            eventValues["fb_referer"] = encoded
            AppsFlyerLib.getInstance().logEvent(context, "af_admob_revenue", eventValues)
            val logger = RevenueLogger(context, null)
            // The unit revenue is scaled by 1000, so 2500 micros gives 0.0025 and then an amount
            // of 2.5.
            val amount = BigDecimal.valueOf(adValue.valueMicros / 1E06 * 1000)
            // Currency.getInstance throws for a code it does not know, and that lands in the outer
            // catch.
            val currency = Currency.getInstance(adValue.currencyCode)
            // This lookup uses !! with no containsKey check, so an unknown placement throws here,
            // after both AppsFlyer calls, and skips logPurchase and logAdMessage.
            val adTypeValue = adFormNames[placementId]!!
            val bundle: Bundle = bundleOf("ad_type" to adTypeValue)
            // If CrashShieldHandler already marks logger as crashing, the purchase is skipped;
            // otherwise any throwable from ThreadGuard.check or logPurchase goes to
            // handleThrowable, not to the outer catch.
            if (!CrashShieldHandler.isObjectCrashing(logger)) {
                try {
                    ThreadGuard.check()
                    logger.logPurchase(amount, currency, bundle, false)
                } catch (guardError: Throwable) {
                    CrashShieldHandler.handleThrowable(guardError, logger)
                }
            }
            // Runs only when every earlier step in this try succeeded.
            logAdMessage("AdRevenue:{$placementId:$extra}:$eventValues")
            return
        } catch (failure: Throwable) {
            error = failure
        }
        // Reached only from the catch above, because failures before the AppsFlyer calls returned
        // earlier.
        ErrorReporter.capture(error)
    }

    /**
     * Returns the chunk of every front node whose e is at or below absolutePosition to the
     * allocator, and leaves adUnit on the first node whose e is above it. An absolutePosition of
     * -1 returns at once without touching any node.
     */
    fun releaseBuffersBefore(absolutePosition: Long) {
        if (absolutePosition == -1L) {
            return
        }
        var node: AllocationNode
        // For example, with nodes whose e values are 65536 and 131072 and an absolutePosition of
        // 70000, only the first is released and adUnit becomes the second; at exactly 65536 the
        // first is released as well.
        while (true) {
            node = adUnit as AllocationNode
            if (absolutePosition < node.e) break
            val allocator = owner as DefaultAllocator
            val allocation = node.i as Allocation
            // The pool write, the b decrement and notifyAll run under the allocator's monitor, the
            // same lock reserveSpace takes, so c and the pool array change together; notifyAll
            // wakes any thread waiting on that monitor.
            synchronized(allocator) {
                (allocator.d as Array<Allocation?>)[allocator.c++] = allocation
                allocator.b--
                (allocator as java.lang.Object).notifyAll()
            }
            val released = adUnit as AllocationNode
            // Clearing i and r drops this node's references to the returned chunk and to the rest
            // of the chain.
            released.i = null
            val nextNode = released.r as AllocationNode?
            released.r = null
            adUnit = nextNode
        }
        // After the loop, node is the first kept node; head moves onto it only when head.d is
        // smaller, so head ends on the kept node or one further along by d.
        if ((head as AllocationNode).d < node.d) {
            head = node
        }
    }

    // Attaches a pooled or fresh 64 KiB allocation to the write node when it has none.
    fun reserveSpace(requested: Int): Int {
        // Only a node with no Allocation in i gets a chunk; a node that already has one is left as
        // it is, and only the size is computed.
        val writeNode = server as AllocationNode
        if ((writeNode.i as Allocation?) == null) {
            val allocator = owner as DefaultAllocator
            val allocation: Allocation
            synchronized(allocator) {
                // b rises by one for each chunk handed out here and falls by one for each chunk
                // returned in releaseBuffersBefore.
                allocator.b += 1
                val count = allocator.c
                // With c above 0, the last pooled chunk at index c - 1 is reused and its slot is
                // cleared; otherwise a new 65536-byte chunk is made.
                if (count > 0) {
                    val pool = allocator.d as Array<Allocation?>
                    val idx = count - 1
                    allocator.c = idx
                    allocation = pool[idx]!!
                    pool[idx] = null
                } else {
                    allocation = Allocation(ByteArray(65536))
                    val pool = allocator.d as Array<Allocation?>
                    val length = pool.size
                    // The pool array doubles once b exceeds its length, which keeps a slot for
                    // every chunk that can come back; for example, a length of 4 grows to 8 when
                    // the fifth chunk goes out.
                    if (allocator.b > length) {
                        allocator.d = pool.copyOf(length * 2)
                    }
                }
            }
            // The new next node starts at writeNode.e, so writes that run past this node have a
            // node to continue into.
            val nextNode = AllocationNode(writeNode.e)
            writeNode.i = allocation
            writeNode.r = nextNode
        }
        // The result is capped by writeNode.e minus createdAt; for example, a request of 100000
        // with e at 65536 and createdAt at 10000 returns 55536.
        return Math.min(requested, ((server as AllocationNode).e - createdAt).toInt())
    }

    companion object {
        /**
         * Starting at node, skips each node whose e is at or before pos, then puts remaining bytes
         * into buffer chunk by chunk and returns the node that holds the next unread byte. With
         * n.d 0, n.e 65536, pos 65000 and remaining 1000, it puts 536 bytes from offset 65000,
         * steps to n.r, and puts the other 464 from offset pos minus that node's d.
         */
        @JvmStatic
        fun copyToBuffer(node: AllocationNode, pos: Long, buffer: ByteBuffer, remaining: Int): AllocationNode {
            var n = node
            var p = pos
            var rem = remaining
            while (p >= n.e) {
                n = n.r as AllocationNode
            }
            while (rem > 0) {
                val min = Math.min(rem, (n.e - p).toInt())
                val chunk = n.i as Allocation
                val bytes = chunk.a
                val offset = p - n.d
                buffer.put(bytes, offset.toInt(), min)
                rem -= min
                p += min.toLong()
                // The walk moves on only when p lands exactly on n.e, so a copy that ends
                // mid-chunk returns that same node and the next read can continue from it.
                if (p == n.e) {
                    n = n.r as AllocationNode
                }
            }
            return n
        }

        /**
         * Same walk as copyToBuffer, but into array, filling it from index 0 up to remaining;
         * array must hold at least remaining bytes.
         */
        @JvmStatic
        fun copyToArray(node: AllocationNode, pos: Long, array: ByteArray, remaining: Int): AllocationNode {
            var n = node
            var p = pos
            while (p >= n.e) {
                n = n.r as AllocationNode
            }
            var left = remaining
            while (left > 0) {
                val min = Math.min(left, (n.e - p).toInt())
                val chunk = n.i as Allocation
                val bytes = chunk.a
                val offset = p - n.d
                // remaining - left is the count already written, so each piece lands right after
                // the previous one.
                System.arraycopy(bytes, offset.toInt(), array, remaining - left, min)
                left -= min
                p += min.toLong()
                if (p == n.e) {
                    n = n.r as AllocationNode
                }
            }
            return n
        }

        /**
         * Fills inputBuffer from one sample in the chain, starting at start and sample.offset, and
         * returns the node reached after the last copy. Each flag branch moves sample.offset and
         * sample.size past the header bytes it reads.
         */
        @JvmStatic
        fun readSampleEncryption(start: AllocationNode, inputBuffer: DecoderInputBuffer, sample: SampleEntry, scratch: ParsableByteArray): AllocationNode {
            var node = start
            // When inputBuffer.f(1073741824) is true, a header is parsed first: one signal byte,
            // then the bytes copied into crypto.a, then optional subsample entries.
            if (inputBuffer.f(1073741824)) {
                var pos = sample.offset
                scratch.f(1)
                node = copyToArray(node, pos, scratch.a, 1)
                pos += 1L
                val bytes = scratch.a
                var index = 0
                val signalByte = bytes[0]
                // The top bit of the signal byte turns on subsample entries and the low seven bits
                // give how many bytes go into crypto.a; for example, 0x88 means subsamples are on
                // and 8 bytes are copied.
                val subsampleFlag = signalByte.toInt() and 0x80
                val ivSize = signalByte.toInt() and 0x7f
                val crypto: DecoderCryptoInfo = inputBuffer.d
                // The reused 16-byte array is zero-filled, so a shorter copy leaves its tail at
                // zero instead of bytes from the previous sample.
                if (crypto.a == null) {
                    crypto.a = ByteArray(16)
                } else {
                    Arrays.fill(crypto.a, 0.toByte())
                }
                val useSubsamples = if (subsampleFlag != 0) 1 else 0
                node = copyToArray(node, pos, crypto.a, ivSize)
                var cursor = pos + ivSize
                val subsampleCount: Int
                // With subsamples, the entry count comes from the next 2 bytes; without them,
                // there is exactly one entry.
                if (useSubsamples != 0) {
                    scratch.f(2)
                    node = copyToArray(node, cursor, scratch.a, 2)
                    cursor += 2L
                    subsampleCount = scratch.z()
                } else {
                    subsampleCount = 1
                }
                var clear = crypto.d
                // clear and enc are reused when they are large enough, so slots past
                // subsampleCount may still hold older values.
                if (clear == null || clear.size < subsampleCount) {
                    clear = IntArray(subsampleCount)
                }
                var enc = crypto.e
                if (enc == null || enc.size < subsampleCount) {
                    enc = IntArray(subsampleCount)
                }
                if (useSubsamples != 0) {
                    // Each entry takes 6 bytes, read as scratch.z() and then scratch.y(), so 3
                    // entries read 18 bytes.
                    val subsampleDataSize = subsampleCount * 6
                    scratch.f(subsampleDataSize)
                    node = copyToArray(node, cursor, scratch.a, subsampleDataSize)
                    cursor += subsampleDataSize.toLong()
                    scratch.i(0)
                    while (index < subsampleCount) {
                        clear[index] = scratch.z()
                        enc[index] = scratch.y()
                        index++
                    }
                } else {
                    clear[0] = 0
                    // The single entry marks everything after the header as enc; for example, a
                    // size of 1000 at offset 0 with 8 bytes for crypto.a puts the cursor at 9 and
                    // gives 991.
                    enc[0] = sample.size - (cursor - sample.offset).toInt()
                }
                val entry = sample.cryptoData as CryptoData
                val key = entry.b
                val iv = crypto.a
                crypto.f = subsampleCount
                crypto.d = clear
                crypto.e = enc
                crypto.b = key
                crypto.a = iv
                val mode = entry.a
                crypto.c = mode
                crypto.g = entry.c
                crypto.h = entry.d
                // The same arrays and values are copied into the platform MediaCodec.CryptoInfo,
                // so both objects share the clear and enc arrays.
                val info: MediaCodec.CryptoInfo = crypto.i
                info.numSubSamples = subsampleCount
                info.numBytesOfClearData = clear
                info.numBytesOfEncryptedData = enc
                info.key = key
                info.iv = iv
                info.mode = mode
                // The pattern is set from entry.c and entry.d only when Util.a is at least 24.
                if (Util.a >= 24) {
                    val patternHolder: PatternHolder = crypto.j
                    val pattern = patternHolder.i as MediaCodec.CryptoInfo.Pattern
                    pattern.set(entry.c, entry.d)
                    (patternHolder.e as MediaCodec.CryptoInfo).setPattern(pattern)
                }
                // Moves the sample past the header; in the example above, offset goes from 0 to 9
                // and size from 1000 to 991.
                val sampleOffset = sample.offset
                val consumed = (cursor - sampleOffset).toInt()
                sample.offset = sampleOffset + consumed
                sample.size -= consumed
            }
            val next: AllocationNode
            // When inputBuffer.f(268435456) is true, a 4-byte length first splits the rest between
            // main data in inputBuffer.e and the remainder in inputBuffer.h.
            if (inputBuffer.f(268435456)) {
                scratch.f(4)
                val afterSize = copyToArray(node, sample.offset, scratch.a, 4)
                val sampleSize = scratch.y()
                sample.offset += 4L
                sample.size -= 4
                inputBuffer.j(sampleSize)
                val afterData = copyToBuffer(afterSize, sample.offset, inputBuffer.e, sampleSize)
                sample.offset += sampleSize.toLong()
                // For example, a size of 500 left after the 4-byte length, with a length of 300,
                // leaves 200 bytes for inputBuffer.h.
                val remainingSize = sample.size - sampleSize
                sample.size = remainingSize
                val supplemental: Buffer? = inputBuffer.h
                // inputBuffer.h is cleared and reused when it can hold the remainder, and is
                // replaced by a new buffer otherwise.
                if (supplemental != null && supplemental.capacity() >= remainingSize) {
                    (inputBuffer.h as Buffer).clear()
                } else {
                    inputBuffer.h = ByteBuffer.allocate(remainingSize)
                }
                next = copyToBuffer(afterData, sample.offset, inputBuffer.h, sample.size)
            } else {
                // Without that flag, the whole remaining sample goes into inputBuffer.e.
                inputBuffer.j(sample.size)
                next = copyToBuffer(node, sample.offset, inputBuffer.e, sample.size)
            }
            return next
        }
    }
}
