/*
 * Shows the outcome of a VPN connection attempt, picked by the boolean "RESULT" intent extra,
 * using one layout that holds both a success group and a failure group. createRootBinding inflates
 * the layout and checks that each required child exists before building the binding, which the
 * base class exposes as rootBinding and whose toolbar backs createToolbarBinding. On success,
 * onCreate fills in the selected server, starts the connected-time display and wires the buttons
 * and native ad. On failure it clears the selected server and starts a new server-list fetch. Back
 * presses either finish with RESULT_CANCELED or are passed on, depending on the rollout check.
 */
package com.fenrivia.sfs.vpn

import app.ads2.AdLifecycleObserver
import app.ads2.AdManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.isVisible
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.datastore.preferences.core.booleanPreferencesKey
import app.ads.ResultCallback
import com.airbnb.lottie.LottieAnimationView
import com.fenrivia.sfs.vpn.api.getFlagResource
import databinding.ToolbarBinding
import databinding.ConnectResultBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.vpn.ui.BaseVpnActivity
import app.vpn.ui.ConnectResultClickListener
import app.vpn.ui.connectTimer
import app.vpn.ui.ObserverAdapter
import app.vpn.ui.ReportPopupCoroutine
import app.vpn.ui.ServerClickListener
import app.vpn.ui.ConfigLambda
import app.vpn.ui.ServerRepository
import app.vpn.ui.fetchServerList
import app.vpn.ui.VpnConfig
import androidx.viewbinding.ViewBindings

class ConnectResultActivity : BaseVpnActivity<ConnectResultBinding>() {

    /**
     * Preferences DataStore key named "showPop" for a boolean flag; this class only defines the
     * key and reads or writes nothing through it.
     */
    val showPopPref = booleanPreferencesKey("showPop")
    /**
     * Registered in a property initializer, so registration happens during construction, before
     * the activity reaches STARTED as the Activity Result API requires; results go to a
     * ResultCallback built with 2 and this activity.
     */
    val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ResultCallback(2, this))

    companion object {
        // Result code 0, the same value as Activity.RESULT_CANCELED.
        const val RESULT_NONE = 0
    }

    /**
     * Builds the view binding by hand: it inflates activity_connect_result without a parent, then
     * looks up each required child by ID. Views that become fields of ConnectResultBinding are
     * kept in locals, and the rest are only checked for presence. The root must be a
     * ConstraintLayout, or the cast in the return throws ClassCastException.
     */
    override fun createRootBinding(): ConnectResultBinding {
        val view = layoutInflater.inflate(R.layout.activity_connect_result, null, false)
        // id always holds the ID currently being looked up, so after a break it names the view
        // that was not found.
        var id = R.id.connectedTimeText
        // Every required child is looked up in turn; the first missing one is reported below.
        missing@ do {
            ViewBindings.findChildViewById<TextView>(view, id) ?: break@missing
            id = R.id.serverTapArea
            val serverTapArea = ViewBindings.findChildViewById<Button>(view, id) ?: break@missing
            id = R.id.successImage
            ViewBindings.findChildViewById<ImageView>(view, id) ?: break@missing
            id = R.id.serverLayout
            val serverLayout = ViewBindings.findChildViewById<ConstraintLayout>(view, id) ?: break@missing
            id = R.id.failureImage
            ViewBindings.findChildViewById<ImageView>(view, id) ?: break@missing
            id = R.id.statusText
            val statusText = ViewBindings.findChildViewById<TextView>(view, id) ?: break@missing
            id = R.id.failureGroup
            val failureGroup = ViewBindings.findChildViewById<Group>(view, id) ?: break@missing
            id = R.id.guideline
            ViewBindings.findChildViewById<Guideline>(view, id) ?: break@missing
            id = R.id.guideline2
            ViewBindings.findChildViewById<Guideline>(view, id) ?: break@missing
            id = R.id.guideline3
            ViewBindings.findChildViewById<Guideline>(view, id) ?: break@missing
            id = R.id.guideline4
            ViewBindings.findChildViewById<Guideline>(view, id) ?: break@missing
            id = R.id.guideline5
            ViewBindings.findChildViewById<Guideline>(view, id) ?: break@missing
            id = R.id.serverListPop
            ViewBindings.findChildViewById<ConstraintLayout>(view, id) ?: break@missing
            id = R.id.connectedInfo
            ViewBindings.findChildViewById<TextView>(view, id) ?: break@missing
            id = R.id.nativeAd
            val nativeAd = ViewBindings.findChildViewById<CardView>(view, id) ?: break@missing
            id = R.id.primaryButton
            val primaryButton = ViewBindings.findChildViewById<ConstraintLayout>(view, id) ?: break@missing
            id = R.id.secondaryButton
            val secondaryButton = ViewBindings.findChildViewById<ConstraintLayout>(view, id) ?: break@missing
            id = R.id.firstDetailText
            val firstDetailText = ViewBindings.findChildViewById<TextView>(view, id) ?: break@missing
            id = R.id.secondDetailText
            val secondDetailText = ViewBindings.findChildViewById<TextView>(view, id) ?: break@missing
            id = R.id.thirdDetailText
            val thirdDetailText = ViewBindings.findChildViewById<TextView>(view, id) ?: break@missing
            id = R.id.retryButton
            val retryButton = ViewBindings.findChildViewById<TextView>(view, id) ?: break@missing
            id = R.id.serverName
            val serverName = ViewBindings.findChildViewById<TextView>(view, id) ?: break@missing
            id = R.id.serverIcon
            val serverIcon = ViewBindings.findChildViewById<ImageView>(view, id) ?: break@missing
            id = R.id.serverInfoLayout
            val serverInfoLayout = ViewBindings.findChildViewById<ConstraintLayout>(view, id) ?: break@missing
            id = R.id.successAnim
            ViewBindings.findChildViewById<LottieAnimationView>(view, id) ?: break@missing
            id = R.id.resultGroup
            val resultGroup = ViewBindings.findChildViewById<Group>(view, id) ?: break@missing
            id = R.id.popupShade
            ViewBindings.findChildViewById<ImageView>(view, id) ?: break@missing
            id = R.id.popupTitle
            ViewBindings.findChildViewById<TextView>(view, id) ?: break@missing
            id = R.id.popupMessage
            ViewBindings.findChildViewById<TextView>(view, id) ?: break@missing
            id = R.id.checkNowButton
            ViewBindings.findChildViewById<TextView>(view, id) ?: break@missing
            id = R.id.successTitle
            ViewBindings.findChildViewById<TextView>(view, id) ?: break@missing
            id = R.id.durationLabel
            ViewBindings.findChildViewById<TextView>(view, id) ?: break@missing
            id = R.id.serverLabel
            ViewBindings.findChildViewById<TextView>(view, id) ?: break@missing
            id = R.id.primaryButtonText
            ViewBindings.findChildViewById<TextView>(view, id) ?: break@missing
            id = R.id.secondaryButtonText
            ViewBindings.findChildViewById<TextView>(view, id) ?: break@missing
            id = R.id.failureTitle
            ViewBindings.findChildViewById<TextView>(view, id) ?: break@missing
            id = R.id.failureMessage
            ViewBindings.findChildViewById<TextView>(view, id) ?: break@missing
            // The toolbar is an included layout, so its root is found as a plain View and bound
            // with ToolbarBinding to reach its own children.
            id = R.id.toolbar
            val toolbarView = ViewBindings.findChildViewById<View>(view, id) ?: break@missing
            val toolbar = ToolbarBinding.bind(toolbarView)
            id = R.id.failureAnim
            ViewBindings.findChildViewById<LottieAnimationView>(view, id) ?: break@missing
            // Reached only when every lookup succeeded; the argument order must match the
            // ConnectResultBinding constructor.
            return ConnectResultBinding(
                view as ConstraintLayout,
                serverTapArea, serverLayout, statusText, failureGroup, nativeAd,
                primaryButton, secondaryButton, firstDetailText, secondDetailText, thirdDetailText,
                retryButton, serverName, serverIcon, serverInfoLayout, resultGroup,
                toolbar
            )
        } while (false)
        // For example, if serverTapArea is absent, id still holds R.id.serverTapArea and the
        // message names that resource.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * Reads the rollout flag into showBackAd on each back press. With rollout A off, it finishes
     * with RESULT_CANCELED and returns true; otherwise it returns false with showBackAd set to
     * true.
     */
    override fun consumeBackPress(): Boolean {
        showBackAd = VpnConfig.isRolloutA()
        if (!showBackAd) {
            setResult(RESULT_CANCELED)
            finish()
            return true
        }
        return false
    }

    /**
     * Reuses the ToolbarBinding already bound inside the root binding instead of binding the
     * toolbar again.
     */
    override fun createToolbarBinding(): ToolbarBinding = rootBinding.toolbar


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupBackButton(this)

        // Requests ads only when a back-press ad is enabled and AdManager reports none ready, so
        // no refresh is requested while one is ready.
        if (showBackAd && !AdManager.hasReadyAd()) {
            AdManager.refreshAds()
        }

        // A missing extra reads as false, so a launch without "RESULT" shows the failure screen.
        val isSuccess = intent.getBooleanExtra("RESULT", false)

        if (isSuccess) {
            with(rootBinding) {
                resultGroup.isVisible = true

                // With no selected server, the row falls back to the "smart" flag and the fixed
                // label "Smart Server".
                val currentServer = ServerRepository.selectedServer
                if (currentServer != null) {
                    serverIcon.setImageResource(getFlagResource(currentServer.countryCode))
                    serverName.text = currentServer.alias
                } else {
                    serverIcon.setImageResource(getFlagResource("smart"))
                    serverName.text = "Smart Server"
                }

                // Runs on lifecycleScope, so the coroutine is cancelled when the activity is
                // destroyed.
                lifecycleScope.launch(Dispatchers.Main) { connectTimer(rootBinding) }

                // The integer given to ConnectResultClickListener tells the buttons apart: 0 for
                // primary, 1 for secondary, and 2 for retry on the failure screen.
                primaryButton.setOnClickListener(ConnectResultClickListener(this@ConnectResultActivity, 0))
                secondaryButton.setOnClickListener(ConnectResultClickListener(this@ConnectResultActivity, 1))

                // One listener instance serves both the server row and its tap area, so both react
                // the same way.
                val listener = ServerClickListener(this, this@ConnectResultActivity, 0)
                serverLayout.setOnClickListener(listener)
                serverTapArea.setOnClickListener(listener)

                // Attach the native ad only while the container carries no ad tag yet.
                if (nativeAd.getTag(R.id.ad_container_life) == null) {
                    lifecycle.addObserver(AdLifecycleObserver(nativeAd, lifecycle))
                }
                // The popup coroutine is also bound to lifecycleScope on the main dispatcher and
                // receives both the activity and the binding.
                lifecycleScope.launch(Dispatchers.Main, block = ReportPopupCoroutine(this@ConnectResultActivity, this))
            }

        } else {
            // The failure path drops the current server choice before the list is reloaded.
            if (ServerRepository.selectedServer != null) {
                ServerRepository.selectedServer = null
            }
            // The observer is tied to this activity's lifecycle, so LiveData removes it when the
            // activity is destroyed.
            ServerRepository.serversLiveData.observe(this, ObserverAdapter(ConfigLambda.RESET_SELECTED_SERVER))
            System.currentTimeMillis()
            // Runs on GlobalScope with the IO dispatcher, so the fetch is not cancelled when this
            // activity closes.
            GlobalScope.launch(Dispatchers.IO) { fetchServerList(this) }

            with(rootBinding) {
                failureGroup.isVisible = true

                retryButton.setOnClickListener(ConnectResultClickListener(this@ConnectResultActivity, 2))

                // Same guard as the success path, so the native ad is attached on either outcome.
                if (nativeAd.getTag(R.id.ad_container_life) == null) {
                    lifecycle.addObserver(AdLifecycleObserver(nativeAd, lifecycle))
                }
            }
        }
    }
}
