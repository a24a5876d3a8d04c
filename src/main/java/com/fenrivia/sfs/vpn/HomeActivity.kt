/*
 * Runs the VPN home screen: it starts and tracks a connection attempt and keeps the screen in step
 * with status reports. It registers itself with VpnStatus in onCreate and unregisters in
 * onDestroy. Each status report stores its level in connectionStatus and posts a StatusRunnable to
 * the UI thread. startConnection asks for VPN consent or calls connectToServer, which clears
 * stateSettled just before starting a profile, and connectJob then shows the connecting overlay.
 * Together, stateSettled and connectionStatus drive isConnected and isBusy, which gate back
 * presses, the native ad and the teardown in onStop.
 */
package com.fenrivia.sfs.vpn

import status.StatusRunnable
import app.vpn.ui.BaseVpnActivity
import app.vpn.ui.CallbackClickListener
import app.vpn.ui.DialogClickListener
import app.vpn.ui.HomeBackCallback
import app.vpn.ui.HomeCallWrapper
import app.vpn.ui.HomeButtonClickListener
import app.vpn.ui.HomeAction
import app.vpn.ui.collectFirstStart
import app.vpn.ui.ObserverAdapter
import app.vpn.ui.ServerDelayComparator
import app.vpn.ui.ServerClickListener
import app.vpn.ui.ServerRepository
import app.vpn.ui.VpnConfig
import app.vpn.ui.HomeResultCallback
import app.vpn.ui.rotateHomeTips
import app.vpn.ui.runConnectRetryLoop
import app.ads2.AdManager
import databinding.HomeBinding
import databinding.DisabledAlertBinding
import databinding.GuideBinding
import databinding.ToolbarBinding
import androidx.datastore.preferences.core.booleanPreferencesKey
import android.app.Dialog
import android.net.VpnService
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.appsflyer.AppsFlyerLib
import com.fenrivia.sfs.vpn.api.ConnectionStatus
import com.fenrivia.sfs.vpn.api.VPNApp
import com.fenrivia.sfs.vpn.api.VPNWorkService
import com.fenrivia.sfs.vpn.api.VpnStatus
import com.fenrivia.sfs.vpn.api.VpnStatusListener
import com.fenrivia.sfs.vpn.api.colorForLevel
import com.fenrivia.sfs.vpn.api.getFlagResource
import com.fenrivia.sfs.vpn.api.performHaptic
import com.fenrivia.sfs.vpn.api.isOffline
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.random.Random

/** Activity for VPN Connection Page. */
class HomeActivity : BaseVpnActivity<HomeBinding>(), VpnStatusListener {

    var pendingRetries = 0
    /**
     * Holds the coroutine from startConnection; it is cancelled before a new one starts and again
     * in resetState.
     */
    var connectJob: Job? = null
    var timerJob: Job? = null
    /**
     * Holds the last level passed to onStatusChanged; isConnected and isBusy read it.
     */
    var connectionStatus: ConnectionStatus = ConnectionStatus.LEVEL_NOT_CONNECTED
    /**
     * Set in connectToServer before a server is chosen; resetState runs it once and clears it.
     */
    var pendingAction: HomeCallWrapper? = null

    val showGuidePref = booleanPreferencesKey("showGuide")
    val homeServerGuidePref = booleanPreferencesKey("homeServerGuide")
    val firstStartPref = booleanPreferencesKey("firstStart")

    /**
     * While non-null, a back press clicks this view instead of leaving; onGuideClosed sets it back
     * to null.
     */
    @JvmField
    var pendingClickView: View? = null
    /**
     * Set when startConnection begins and zeroed by resetState.
     */
    var connectStartTime = 0L
    var attemptCount = 0
    /**
     * Placeholder values that onProfileUpdate overwrites and resetState restores.
     */
    var serverName = "server-unknown"
    var udpFlagText = "udp-unknown"
    var connectRequested = false
    var disconnectDialog: Dialog? = null
    /**
     * Stays true while no attempt is in flight. connectToServer sets it false just before starting
     * a profile, and onStop sets it true again. While it is false, isBusy returns true whatever
     * connectionStatus says.
     */
    var stateSettled = true

    // Fake connect percentage shown in progressText while an attempt runs (JVM setter renamed:
    // Activity.setProgress(int) exists).
    @set:JvmName("setConnectProgress")
    var progress = 0
    var guideBinding: GuideBinding? = null
    var guideShown = false
    /**
     * Keeps onResume from adding the native ad twice while the screen stays visible; onStop resets
     * it after removing the ad views.
     */
    var nativeAdShown = false

    val connectingTips =
        listOf(
            "Do not leave the current page while connecting to the vpn.",
            "For advanced usage, try manually switching other server lines.",
            "Please wait patiently and do not leave the current page.",
            "If the connection fails multiple times, please restart the app and retry.",
        )

    /**
     * Both launchers are registered as field initializers, which meets the rule that
     * registerForActivityResult must be called before the activity is started.
     */
    val vpnPermissionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), HomeResultCallback(this, 0))

    val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), HomeResultCallback(this, 1))

    override fun createRootBinding(): HomeBinding {
        val binding = HomeBinding.inflate(layoutInflater)
        return binding
    }

    override fun createToolbarBinding(): ToolbarBinding {
        return rootBinding.toolbar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This back handling takes part alongside consumeBackPress and onBeforeBack from the base
        // class.
        onBackPressedDispatcher.addCallback(onBackPressed = HomeBackCallback(this, 0))

        // Pairs with removeListener in onDestroy, so reports keep arriving while the activity is
        // stopped but not yet destroyed.
        VpnStatus.addListener(this)
        val binding = rootBinding

        val appTitle = getString(R.string.app_name)

        toolbarViewBinding.run {
            backButton.visibility = View.GONE
            titleText.run {
                visibility = View.VISIBLE
                text = appTitle
            }
        }
        HomeAction(this, 0)
            .also { logoCallback ->
                toolbarViewBinding.run {
                    logo.visibility = View.VISIBLE
                    logo.setImageResource(R.drawable.icon_logo)
                    logoButton.setOnClickListener(CallbackClickListener(logoCallback, 1))
                }
            }

        binding.run {
            statusText.setOnClickListener(HomeButtonClickListener(this@HomeActivity, 0))

            // One listener instance serves both the info area and the server button.
            val serverClickListener = ServerClickListener(binding, this@HomeActivity, 1)
            info.setOnClickListener(serverClickListener)
            serverBtn.setOnClickListener(serverClickListener)

            actionLayout.setOnClickListener(HomeButtonClickListener(this@HomeActivity, 1))
            firstOption.setOnClickListener(HomeButtonClickListener(this@HomeActivity, 2))
            secondOption.setOnClickListener(HomeButtonClickListener(this@HomeActivity, 3))
        }

        // Without this flag, the first-start flow never runs and only the blocking alert below is
        // shown.
        if (VPNApp.allowCountry) {
            lifecycleScope.launch(Dispatchers.Main) { collectFirstStart(this, this@HomeActivity) }
        } else {
            Dialog(this@HomeActivity).run {
                val appName = this@HomeActivity.getString(R.string.app_name)
                val alertBinding = DisabledAlertBinding.inflate(layoutInflater)
                val dialog = this
                val spanned: Spanned = Html.fromHtml(
                    "<b><big>VPN Disable Alert</big></b><br><br>Sorry, you can't use " + appName +
                        " because your device is in a country or region where VPNs are disabled!"
                )
                alertBinding.message.text = spanned

                alertBinding.positive.run {
                    text = "Got it"
                    setOnClickListener(DialogClickListener(dialog, 0))
                }

                alertBinding.close.setOnClickListener(DialogClickListener(this, 1))

                setContentView(alertBinding.root)
                // With these settings, neither the back key nor a touch outside closes the dialog;
                // only its two button listeners react.
                setCancelable(false)
                setCanceledOnTouchOutside(false)

                window?.run {
                    // Full-width, content-height window with the default background drawable
                    // cleared.
                    attributes = attributes?.apply {
                        setBackgroundDrawable(null)
                        width = WindowManager.LayoutParams.MATCH_PARENT
                        height = WindowManager.LayoutParams.WRAP_CONTENT
                    }
                }

                show()
            }
        }

        // The observer is tied to this activity's lifecycle, so LiveData removes it when the
        // activity is destroyed.
        ServerRepository.serversLiveData.observe(this@HomeActivity, ObserverAdapter(HomeBackCallback(this@HomeActivity, 1)))
    }

    override fun onResume() {
        super.onResume()
        // The ad is shown only when connected, a fresh ad is loaded and no ad was added since the
        // last onStop.
        if (isConnected() && AdManager.nativeLoader.isFresh() && !nativeAdShown) {
            rootBinding.nativeAd.also(AdManager::showNative)
            nativeAdShown = true
        }
    }

    override fun onStop() {
        super.onStop()
        // An attempt still in progress (a level other than connected or not connected, or
        // stateSettled false) is stopped when the screen leaves view. For example, pressing Home
        // while a server is connecting stops the profile and shows the toast. stateSettled is set
        // true first, so isBusy reports idle afterwards.
        if ((VpnStatus.status != ConnectionStatus.LEVEL_CONNECTED && VpnStatus.status != ConnectionStatus.LEVEL_NOT_CONNECTED) || !stateSettled) {
            stateSettled = true
            showInfoMessage("vpn connection is down!")
            VPNWorkService.stopProfile(this)
        }

        // The ad views are removed on every stop, so onResume can show a new ad next time.
        rootBinding.nativeAd.removeAllViews()
        nativeAdShown = false
    }

    override fun onDestroy() {
        super.onDestroy()
        VpnStatus.removeListener(this)
    }

    /**
     * Returns true to swallow the back press; false lets the normal back handling continue.
     */
    override fun consumeBackPress(): Boolean {
        pendingClickView?.let {
            it.performClick()
            return true
        }

        if (isBusy()) {
            showInfoMessage("Please do not leave the current page while trying to connect to the vpn!")
            return true
        }

        return false
    }

    /**
     * nextInt(1, 100) yields 1 to 99. With homeBackAdPercent 30, values 1 to 30 pass, about a 30%
     * chance. A homeBackAdPercent of 99 or more always passes this check.
     */
    override fun onBeforeBack() {
        // The back ad shows only by chance and while the shown count stays under the limit
        showBackAd = AdManager.hasReadyAd() &&
            Random.nextInt(1, 100) <= VpnConfig.homeBackAdPercent &&
            AdManager.adCounter < 4
    }

    /**
     * Does nothing when no dialog exists or it is not showing.
     */
    fun dismissDisconnectDialog() {
        disconnectDialog?.takeIf { it.isShowing }?.dismiss()
    }

    fun showInfoMessage(msg: String) {
        rootBinding.info.performHaptic()
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * True only after the state has settled and the last reported level is LEVEL_CONNECTED.
     */
    fun isConnected(): Boolean {
        return stateSettled && connectionStatus == ConnectionStatus.LEVEL_CONNECTED
    }

    /**
     * For example, a settled state with LEVEL_CONNECTED gives false, while any other level, or
     * stateSettled false, gives true.
     */
    fun isBusy(): Boolean {
        return !(stateSettled && (connectionStatus == ConnectionStatus.LEVEL_CONNECTED || connectionStatus == ConnectionStatus.LEVEL_NOT_CONNECTED))
    }

    fun resetState() {
        // Clears the wrapper's activity reference to this action before realCall runs, so a
        // resetState reached from inside the call finds no pending action.
        pendingAction?.apply {
            activity?.pendingAction = null
            realCall.invoke()
        }
        connectJob?.cancel()
        dismissDisconnectDialog()

        connectStartTime = 0
        attemptCount = 0
        serverName = "server-unknown"
        udpFlagText = "udp-unknown"
    }

    /**
     * Shows the chosen server, or a "smart" flag and label when none is selected; the ping text
     * shows only for a delay above 0, coloured by colorForLevel.
     */
    fun updateServerDisplay() {
        ServerRepository.selectedServer?.also {
            rootBinding.run {
                ivFlag.setImageResource(getFlagResource(it.countryCode))
                tvServerName.text = it.alias
                if (it.delay > 0) {
                    serverTvPing.text = "${it.delay}ms"
                    serverTvPing.setTextColor(colorForLevel(it.delay))
                } else {
                    serverTvPing.text = ""
                }
            }
        } ?: rootBinding.run {
            ivFlag.setImageResource(getFlagResource("smart"))
            tvServerName.text = "Smart Server"
            serverTvPing.text = ""
        }
    }

    fun requestVpnPermissionOrConnect() {
        // prepare returns null when VPN consent is already granted, so the connection starts at
        // once; otherwise the consent screen is launched.
        val intent = VpnService.prepare(this)
        if (intent != null) {
            vpnPermissionLauncher.launch(intent)
        } else {
            connectToServer(true)
        }
    }

    /**
     * A connection asked for by the user: VPN consent is asked for (or the server started), then
     * connectJob runs the retry loop and, once the attempt is under way (stateSettled false, so
     * after consent when it was asked for), shows the overlay with the progress from 0% and
     * rotates the tips, until a settled state cancels it in resetState.
     */
    fun startConnection() {
        // Only one attempt coroutine runs at a time.
        connectJob?.cancel()
        connectStartTime = System.currentTimeMillis()
        progress = 0
        rootBinding.progressText.text = "0%"
        requestVpnPermissionOrConnect()
        connectJob = lifecycleScope.launch(Dispatchers.Main) {
            // The retry loop runs as a child, so cancelling connectJob also cancels it. The parent
            // polls every 100 ms until the attempt starts (stateSettled false) or the loop ends.
            val statusLoop = launch { runConnectRetryLoop(this@HomeActivity) }
            while (stateSettled && statusLoop.isActive) delay(100)
            // If the loop ended before any attempt started, the overlay is never shown.
            if (stateSettled) return@launch
            rootBinding.connectingOverlay.visibility = View.VISIBLE
            rootBinding.connectingStatus.visibility = View.VISIBLE
            rootBinding.tipText.visibility = View.VISIBLE
            rotateHomeTips(this@HomeActivity, rootBinding)
        }
    }

    // The guide overlay was clicked and removed; the click it asked for starts the connection.
    fun onGuideClosed() {
        pendingClickView = null
        startConnection()
    }

    /**
     * isFirstAttempt only decides whether the analytics connect event is logged.
     */
    fun connectToServer(isFirstAttempt: Boolean) {
        if (isOffline()) {
            showInfoMessage("The current network is not available, please check the device network is working")
            return
        }

        pendingAction = HomeCallWrapper(this, HomeAction(this, 3))

        // Get currently selected server, else a random one, preferring servers with a measured delay
        val server = ServerRepository.selectedServer ?: run {
            val servers = ServerRepository.servers
            if (servers.isNotEmpty()) {
                // If no server has a delay above 0, random() on the empty filtered list throws.
                // runCatching then yields null and the pick falls back to any server.
                val sortedServers = ServerRepository.servers.sortedWith(ServerDelayComparator())
                runCatching { sortedServers.filter { it.delay > 0 }.random() }.getOrNull()
                    ?: servers.random()
            } else {
                // Used only when the repository has no servers.
                ServerRepository.defaultServer
            }
        }

        if (isFirstAttempt) {
            // A failure inside the analytics call is caught here, so it cannot stop the
            // connection.
            runCatching {
                AppsFlyerLib.getInstance().logEvent(application, getString(R.string.af_event_connect), server.run {
                    mapOf(Pair("server", this.host), Pair("delay", delay))
                }.also {
                    it.toString()
                })
            }
        }

        // An exception thrown anywhere in this block, including from startProfile, leads to the
        // same error toast as finding no port.
        runCatching {
            // The TCP port is stored with false and the UDP port with true, and one of the entries is
            // picked at random. If the two port strings are equal, the second put
            // overwrites the value with true. If both are empty, nothing starts and the error
            // toast is shown.
            val udpByPort = LinkedHashMap<String, Boolean>()
            val tcpPort = server.tcp
            val udpPort = server.udp

            when {
                tcpPort.isNotEmpty() -> {
                    udpByPort[server.tcp] = false
                }
            }
            when {
                udpPort.isNotEmpty() -> {
                    udpByPort[udpPort] = true
                }
            }
            when {
                udpByPort.isNotEmpty() -> {
                    // For example, with tcp "443" and udp "1194" there are two keys, each picked
                    // about half the time; picking 443 starts the profile with udp false.
                    val chosenPort = udpByPort.keys.random()
                    val value = udpByPort[chosenPort]!!
                    // Cleared before startProfile so the polling loop in startConnection sees that
                    // the attempt has begun.
                    stateSettled = false

                    // Start VPN service
                    VPNWorkService.startProfile(this, server.alias, server.host, chosenPort, value)
                    true
                }
                else -> false
            }
        }.fold(
            onSuccess = { success ->
                if (!success) {
                    showInfoMessage("An unknown error has occurred, try restarting the app!")
                }
            },
            onFailure = {
                showInfoMessage("An unknown error has occurred, try restarting the app!")
            }
        )
    }

    /**
     * connectionStatus is written on the calling thread, while the screen update is posted to the
     * UI thread through runOnUiThread.
     */
    override fun onStatusChanged(state: String, logMessage: String, level: ConnectionStatus) {
        connectionStatus = level
        level.toString()

        runOnUiThread(StatusRunnable(1, this, level))
    }

    /**
     * Keeps the profile's server name and transport flag as text; resetState restores the
     * placeholders.
     */
    override fun onProfileUpdate(serverName: String, port: String, udp: Boolean) {
        this.serverName = serverName
        udpFlagText = udp.toString()
    }

    companion object {
        const val NO_REQUEST = 0

        /**
         * Lets code holding only an activity reference show the toast without calling the member
         * directly.
         */
        fun showInfoMessage(activity: HomeActivity, msg: String) = activity.showInfoMessage(msg)
    }
}
