package app.vpn.ui

import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.viewbinding.ViewBinding
import app.ads2.AdManager
import com.fenrivia.sfs.vpn.R
import com.fenrivia.sfs.vpn.api.VpnStatus
import com.fenrivia.sfs.vpn.api.logAnalyticsEvent
import databinding.ToolbarBinding

/**
 * onCreate builds both bindings before setContentView, so toolbarViewBinding must be set before
 * setupBackButton or setToolbarTitle run.
 */
abstract class BaseVpnActivity<VB : ViewBinding> : AppCompatActivity() {
    companion object {
        // Shows the toolbar's back icon in place of the start text
        @JvmStatic
        fun setupBackButton(activity: BaseVpnActivity<*>) {
            // BackPressHandler is used here as a plain function and is called from the toolbar's
            // back button.
            val onClick: () -> Unit = { BackPressHandler(1, activity)(null) }
            activity.toolbarViewBinding.apply {
                startText.visibility = View.GONE
                backIcon.visibility = View.VISIBLE
                backIcon.setImageResource(R.drawable.btn_back)
                backButton.setOnClickListener { onClick() }
            }
        }
    }

    lateinit var rootBinding: VB
    protected lateinit var toolbarViewBinding: ToolbarBinding
        private set
    /**
     * Makes handleBackPress act once unless consumeBackPress took the press; every later press only
     * logs the analytics event.
     */
    private var backHandled = false
    var showBackAd = false

    abstract fun createRootBinding(): VB
    abstract fun createToolbarBinding(): ToolbarBinding
    protected open fun onBeforeBack() {}
    protected open fun consumeBackPress(): Boolean = false

    protected fun setToolbarTitle(title: String) {
        toolbarViewBinding.titleText.apply {
            visibility = View.VISIBLE
            text = title
        }
    }

    fun handleBackPress() {
        logAnalyticsEvent(
            bundleOf("name" to javaClass.simpleName, "state" to VpnStatus.status.name, "ad_cached" to AdManager.hasReadyAd()),
            "user_on_back_pressed"
        )
        // The flag is set before onBeforeBack runs, so presses during the hook or the ad do
        // nothing. When consumeBackPress returns true, this method does not finish the activity
        // and clears the flag again, so a later press is handled.
        if (!backHandled) {
            backHandled = true
            onBeforeBack()
            if (consumeBackPress()) { backHandled = false; return }
            if (showBackAd) {
                AdManager.showInterstitial(this, ResultActionDispatcher(5, this))
            } else {
                setResult(RESULT_CANCELED)
                finish()
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Decides whether a back press shows an interstitial and whether ads are preloaded below.
        showBackAd = intent.getBooleanExtra("back_ad", false)
        rootBinding = createRootBinding()
        toolbarViewBinding = createToolbarBinding()
        setContentView(rootBinding.root)

        onBackPressedDispatcher.addCallback(this) { handleBackPress() }

        if (showBackAd) {
            // When connected with no ready ad, only loadBestAd is called and refreshAds is
            // skipped.
            if (VpnStatus.isConnected() && !AdManager.hasReadyAd()) {
                AdManager.loadBestAd()
                return
            }
            if (!AdManager.hasReadyAd()) AdManager.refreshAds()
        }
    }
}
