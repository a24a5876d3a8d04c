/*
 * Plays the network security check on NetSecurityActivity as a timed sequence. It maps five label
 * views to their icons and result texts. For each step it shows the icon, waits a random time,
 * then sets the label text, marks the icon selected and gives haptic feedback. Afterwards it stops
 * the loading animation from repeating and shows the result views. After a last pause it leaves,
 * either through an interstitial when retrying or by opening ConnectResultActivity.
 */
package app.vpn.ui

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.ads2.AdManager
import com.fenrivia.sfs.vpn.ConnectResultActivity
import com.fenrivia.sfs.vpn.NetSecurityActivity
import com.fenrivia.sfs.vpn.api.VpnStatus
import com.fenrivia.sfs.vpn.api.performHaptic
import kotlin.random.Random
import kotlinx.coroutines.delay

/**
 * Reveals each step in insertion order, then either shows an interstitial (retry path) or opens
 * ConnectResultActivity with whether the VPN is connected.
 */
suspend fun NetSecurityActivity.netSecurityLoading() {
    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    // Type name of the active network, if it can be read
    val networkName = runCatching { cm.activeNetworkInfo?.typeName }.getOrNull() ?: "Unknown"

    // Each step: label -> (status icon, result text)
    val securitySteps = linkedMapOf<TextView, Pair<ImageView, String>>(
        viewBinding.networkText to (viewBinding.networkIcon to networkName),
        viewBinding.encryptionText to (viewBinding.encryptionIcon to "Encrypted"),
        viewBinding.anonymityText to (viewBinding.anonymityIcon to "Anonymous"),
        viewBinding.securityText to (viewBinding.securityIcon to "Secure"),
        viewBinding.levelText to (viewBinding.levelIcon to "High")
    )

    // The first step's icon is shown right away
    viewBinding.networkIcon.visibility = View.VISIBLE
    // The "retry_ad" extra both lengthens every step's pause and picks how this screen is left.
    val isRetry = intent.getBooleanExtra("retry_ad", false)
    // Every delay here is cancellable, so if the calling scope is cancelled during any pause, the
    // sequence stops there and no navigation happens.
    delay(200)
    // The network icon is already visible, so the first step's visibility change has no effect.
    securitySteps.forEach { (title, views) ->
        views.first.visibility = View.VISIBLE
        // The upper bound is exclusive, so each pause is 800–1199 ms on retry or 500–999 ms
        // otherwise; five steps take about 4–6 s or 2.5–5 s.
        delay(if (isRetry) Random.nextInt(800, 1200).toLong() else Random.nextInt(500, 1000).toLong())
        // The label's text is replaced by the step's result; for example, the first step shows the
        // network type name or Unknown.
        title.text = views.second
        // isSelected is set only after the pause, so each icon stays unselected for the whole of
        // its wait.
        views.first.isSelected = true
        viewBinding.loadingAnim.performHaptic()
    }

    // Stop repeating the loading animation and show the finished views
    checkFinished = true
    viewBinding.loadingAnim.repeatCount = 0
    viewBinding.resultView.visibility = View.VISIBLE
    viewBinding.resultHintView.visibility = View.VISIBLE

    // Short pause before leaving the screen
    delay(Random.nextInt(500, 700).toLong())

    // ConnectResultActivity is started only on the non-retry path; on retry, what follows is left
    // to ResultActionDispatcher(3, this).
    // Either way the report's result goes on to Home (which started this screen) and this screen closes.
    if (isRetry) {
        AdManager.showInterstitial(this, ResultActionDispatcher(3, this))
    } else {
        // RESULT is read from VpnStatus at this moment, after the whole animation, and not when
        // the screen opened.
        startActivity(
            Intent(this, ConnectResultActivity::class.java)
                .putExtra("RESULT", VpnStatus.isConnected())
                .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
        )
        // finish runs right after startActivity, so this screen is not left under the result
        // screen.
        finish()
    }
}
