/*
 * Launcher screen that handles loading progress, ad display and the hand-off to Home. onCreate
 * either registers SplashLifecycleObserver for a return start, or launches the ad-initialisation
 * and progress coroutines in the activity's MainScope and fades the tips in. runLoading waits for
 * an ad and shows it with a SplashAdCallback, whose callbacks end in navigateNext. onDestroy
 * cancels the scope, which stops any of these coroutines still running.
 */
package com.fenrivia.sfs.vpn

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.ads2.AdManager
import app.vpn.ui.AnimationEndListener
import app.vpn.ui.SplashLifecycleObserver
import app.vpn.ui.SplashAdCallback
import app.vpn.ui.VpnConfig
import app.vpn.ui.splashAdsInitCoroutine
import app.vpn.ui.splashProgressCoroutine
import databinding.SplashBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The launcher. A first start shows the loading percentage climbing while ads are initialised;
 * when the tips have faded in, runSplashProgress asks for the notification permission, fetches
 * the server list, loads ads and ends at 100% in Home. Started with the "start_case" extra "app"
 * (back from the background, or from the VPN notification) it only tries an ad on resume and
 * closes.
 */
class SplashActivity : AppCompatActivity(), CoroutineScope by MainScope() {

    lateinit var binding: SplashBinding

    // A field: a property would clash with Activity.setProgress(int)
    @JvmField
    var progress = 0

    val loadingProgress: TextView
        get() = binding.loadingProgress

    val tips: View
        get() = binding.tips

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        loadingProgress.text = "$progress%"
        if (intent.getStringExtra("start_case") == returnStartCase) {
            // returnAdWaitSec seconds at most to wait for an ad before closing
            lifecycle.addObserver(SplashLifecycleObserver(this, VpnConfig.returnAdWaitSec * 1000L))
            // Returning here skips both coroutines and the tips fade, so on a return start only
            // the observer acts.
            return
        }
        launch { splashAdsInitCoroutine(this@SplashActivity) }
        launch { splashProgressCoroutine(this@SplashActivity) }
        tips.alpha = 0f
        tips.animate().alpha(1f).setDuration(1000L).setListener(AnimationEndListener(2, this))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the delegated MainScope, which stops the launched coroutines, including a
        // runLoading wait still in progress.
        cancel()
    }

    /**
     * Waits up to [maxWaitMillis] ms for an interstitial to be ready, then shows the app-open ad, else an
     * interstitial; the callbacks end at 100% in navigateNext, also when no ad can be shown.
     */
    suspend fun runLoading(maxWaitMillis: Long) {
        // Shared by both SplashAdCallback instances; it only updates the text, and navigation is
        // left to the callback that runs it.
        val callback = {
            progress = 100
            loadingProgress.text = "$progress%"
        }
        var remainingMillis = maxWaitMillis
        // Polls every 100 ms. E.g. with maxWaitMillis 250 it checks at 0, 100 and 200 ms and stops
        // after the third delay, when remainingMillis is -50. A zero or negative value skips the
        // wait entirely.
        while (remainingMillis > 0 && !AdManager.hasReadyAd()) {
            delay(100L)
            remainingMillis -= 100
        }
        if (!AdManager.showAppOpen(this, SplashAdCallback(callback, this, 0), false)) {
            AdManager.showInterstitial(this, SplashAdCallback(callback, this, 1))
        }
    }

    /** Opens Home, unless this splash only covered a return to the running app; then closes. */
    fun navigateNext() {
        // A missing extra is null, which differs from returnStartCase, so it counts as a first
        // start and opens Home.
        if (intent.getStringExtra("start_case") != returnStartCase) {
            startActivity(Intent(this, HomeActivity::class.java))
        }
        finish()
    }

    companion object {
        /** The "start_case" value of a return to the running app (AppLifecycleObserver, VPN notification). */
        @JvmField
        val returnStartCase: String? = "app"

        @JvmStatic
        suspend fun runLoading(activity: SplashActivity, maxWaitMillis: Long) = activity.runLoading(maxWaitMillis)
    }
}
