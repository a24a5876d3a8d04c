/*
 * Speed test screen that inflates its binding, sets up the back button and title, and registers
 * SpeedTestLifecycleObserver to drive the gauge; updateSpeed turns one byte-count sample into Mbps
 * per call.
 */
package com.fenrivia.sfs.vpn

import android.os.Bundle
import app.vpn.ui.BaseVpnActivity
import app.vpn.ui.SpeedTestLifecycleObserver
import com.google.common.util.concurrent.AtomicDouble
import databinding.SpeedTestBinding
import databinding.ToolbarBinding
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The speed gauge: replays the byte counts sampled during loading (one a second) as Mbps, keeps
 * the peak, then SpeedTestAnimationListener opens the result.
 */
class SpeedTestActivity : BaseVpnActivity<SpeedTestBinding>() {

    // Two decimals; callers format with Locale.ENGLISH.
    val speedFormat = "%.2f"

    // Set when the screen stops; an animation step built after that is not started.
    val stopped = AtomicBoolean(false)

    override fun createRootBinding(): SpeedTestBinding = SpeedTestBinding.inflate(layoutInflater)

    override fun createToolbarBinding(): ToolbarBinding = rootBinding.toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupBackButton(this)
        setToolbarTitle("Speed Test")
        lifecycle.addObserver(SpeedTestLifecycleObserver(AtomicBoolean(true), this))
    }

    /**
     * Takes the next sample (bytes received in about one second) as Mbps, e.g. 3,000,000 bytes give
     * 24.0, and keeps the highest value so far in peakMbps.
     */
    fun updateSpeed(samples: LinkedList<Long>, peakMbps: AtomicDouble): Float {
        // pollFirst removes the sample, so each call uses up exactly one. An empty list yields
        // null, counted as 0, which returns 0.0 and cannot raise a non-negative peak. Dividing by
        // a Double keeps fractions, e.g. 125,000 bytes give 1.0.
        val mbps = (samples.pollFirst() ?: 0L) * 8 / 1_000_000.0
        if (mbps > peakMbps.get()) peakMbps.set(mbps)
        return mbps.toFloat()
    }
}
