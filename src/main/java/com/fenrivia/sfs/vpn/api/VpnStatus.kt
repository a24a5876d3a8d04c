/*
 * OpenVPN state names enter through updateState, are mapped to a ConnectionStatus by
 * statusFromState and are stored by setStatus, which also stamps the connect time and notifies
 * listeners. Byte totals enter through updateByteCount, which turns them into per-sample increases
 * through trafficHistory before telling byteCountListeners. isConnected and getConnectedDuration
 * read the fields without taking the lock.
 */
package com.fenrivia.sfs.vpn.api

import java.util.Vector

/**
 * Listener set, state fields and connection time form one shared status; addListener,
 * removeListener and setStatus all lock on this object.
 */
object VpnStatus {

    // Recognizes OpenSSL weak-digest and unsupported-algorithm errors; the results are not used
    fun checkSslWarning(msg: String) {
        val opensslMdTooWeak = msg.endsWith("md too weak") && msg.startsWith("OpenSSL: error")
        val caMdTooWeak = !opensslMdTooWeak && !msg.contains("error:140AB18E") && !msg.contains("SSL_CA_MD_TOO_WEAK") && msg.contains("ca md too weak")
        val digestUnsupported = msg.contains("digital envelope routines::unsupported")
    }

    /**
     * setStatus notifies these listeners while still holding the object's lock.
     */
    val listeners = Vector<VpnStatusListener>()
    val pendingListeners = Vector<VpnStatusListener>()
    /**
     * Raw name of the last accepted state; NOPROCESS before any update.
     */
    var state: String = "NOPROCESS"
    var detail: String = ""
    /**
     * Starts as LEVEL_NOT_CONNECTED; updateState reads it to drop GET_CONFIG while waiting for
     * user input.
     */
    var status: ConnectionStatus = ConnectionStatus.LEVEL_NOT_CONNECTED
    /**
     * Zero means not connected, and getConnectedDuration then reports 0.
     */
    var connectedAtMillis: Long = 0L
    /**
     * addSample returns the previous and the new sample together, which is how updateByteCount
     * gets increases from running totals.
     */
    val trafficHistory = SlidingWindowTracker()
    var lastServerHost: String? = null
    // Told of every byte-count sample (VPNApp checks the connection time limit there).
    val byteCountListeners = Vector<ByteCountListener>()
    // The profile of the running worker thread; cleared when the thread exits.
    var activeProfile: VpnProfile? = null

    @Synchronized
    fun addListener(statusListener: VpnStatusListener) {
        // A listener that is already registered is neither added twice nor sent the current state
        // again.
        if (!listeners.contains(statusListener)) {
            // addListener and setStatus hold the same lock, so no status change can fall between
            // registering a listener and its first call with the current state.
            listeners.add(statusListener)
            // Initial state dispatch
            statusListener.onStatusChanged(state, detail, status)
        }
    }

    @Synchronized
    fun removeListener(statusListener: VpnStatusListener) {
        listeners.remove(statusListener)
    }

    fun updateState(raw: String, msg: String) {
        // While waiting for user input, a GET_CONFIG update is dropped so the waiting level is
        // kept.
        if (status == ConnectionStatus.LEVEL_WAITING_FOR_USER_INPUT && raw == "GET_CONFIG") {
            return
        }

        // For example "RESOLVE" maps to LEVEL_CONNECTING_NO_SERVER_REPLY_YET and "ASSIGN_IP" maps
        // to LEVEL_CONNECTING_SERVER_REPLIED.
        val newStatus = statusFromState(raw)
        setStatus(raw, msg, newStatus)
    }

    @Synchronized
    fun setStatus(newStateRaw: String, msg: String, newLevel: ConnectionStatus) {
        // While connected, WAIT and AUTH updates are ignored
        if (status == ConnectionStatus.LEVEL_CONNECTED && 
           (newStateRaw == "WAIT" || newStateRaw == "AUTH")) {
            // The formatted text is built and discarded; the update is dropped either way.
            java.lang.String.format(
                java.util.Locale.ENGLISH, 
                "Ignoring OpenVPN Status in CONNECTED state (%s->%s): %s",
                newStateRaw, newLevel.toString(), msg
            )
            return
        }

        // The fields change only past the filter, so a dropped WAIT or AUTH leaves state, detail,
        // status and the connect time as they were.
        state = newStateRaw
        detail = msg
        status = newLevel

        // Every CONNECTED status restarts the clock, so a repeated CONNECTED resets the reported
        // duration.
        connectedAtMillis = if (newLevel == ConnectionStatus.LEVEL_CONNECTED) {
            System.currentTimeMillis()
        } else {
            0L
        }

        listeners.forEach { it.onStatusChanged(newStateRaw, msg, newLevel) }
    }

    // The worker thread exited and the service stops: it no longer follows the status.
    fun onServiceStopped(service: VPNWorkService) {
        removeListener(service)
    }

    // Totals of the running connection; the history gives the change since the previous sample.
    @Synchronized
    fun updateByteCount(inBytes: Long, outBytes: Long) {
        val diff = trafficHistory.addSample(inBytes, outBytes)
        // Increases are clamped at zero: received totals of 1500 then 2000 give 500, while 1500
        // then 200 give 0 instead of a negative.
        val diffIn = Math.max(0L, diff.cur.rxBytes - diff.prev.rxBytes)
        val diffOut = Math.max(0L, diff.cur.txBytes - diff.prev.txBytes)
        // Listeners receive the running totals together with the increases since the previous
        // sample.
        byteCountListeners.forEach { it.updateByteCount(inBytes, outBytes, diffIn, diffOut) }
    }

    /**
     * Every level other than LEVEL_CONNECTED, including the connecting ones, counts as not
     * connected.
     */
    fun isConnected(): Boolean = status == ConnectionStatus.LEVEL_CONNECTED

    fun getConnectedDuration(): Long {
        // Milliseconds since the last CONNECTED: stamped at 10000 and read at 70000 gives 60000.
        return if (connectedAtMillis != 0L) System.currentTimeMillis() - connectedAtMillis else 0L
    }

    fun statusFromState(rawState: String): ConnectionStatus {
        val connecting = arrayOf("CONNECTING", "WAIT", "RECONNECTING", "RESOLVE", "TCP_CONNECT")
        val authenticating = arrayOf("AUTH", "GET_CONFIG", "ASSIGN_IP", "ADD_ROUTES", "AUTH_PENDING")
        val connected = arrayOf("CONNECTED")
        val disconnected = arrayOf("DISCONNECTED", "EXITING")

        // The lists do not overlap, so branch order does not change the result; any other string,
        // including an empty one, maps to UNKNOWN_LEVEL.
        when {
            // WAIT counts as before the server reply and AUTH as after it; setStatus drops both
            // while already connected.
            connecting.any { rawState == it } -> return ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET
            authenticating.any { rawState == it } -> return ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED
            connected.any { rawState == it } -> return ConnectionStatus.LEVEL_CONNECTED
            disconnected.any { rawState == it } -> return ConnectionStatus.LEVEL_NOT_CONNECTED
        }
        return ConnectionStatus.UNKNOWN_LEVEL
    }
}
