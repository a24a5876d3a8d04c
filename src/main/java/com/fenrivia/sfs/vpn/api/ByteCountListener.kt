/*
 * Callback contract for running traffic counts, giving the totals and the per-sample changes in
 * both directions.
 */
package com.fenrivia.sfs.vpn.api

/**
 * Byte-count listener in VpnStatus.byteCountListeners: totals of the connection and the change
 * since the previous sample.
 */
interface ByteCountListener {
    fun updateByteCount(inBytes: Long, outBytes: Long, diffIn: Long, diffOut: Long)
}
