/*
 * One collector type serves several preference flows for the home and result screens. Kinds 0, 1
 * and 3 map a Preferences snapshot to one value and emit it to the collector in primary. Kinds 4
 * and above act as take-while and first-match by aborting the flow. Kind 2 acts on the first-start
 * flag by showing a privacy notice or setting up the home screen. emit casts the two slots
 * unchecked, so each kind must be built with the slot types its branch expects.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.home

import app.vpn.ui.VpnConfig
import app.vpn.ui.DialogClickListener
import app.vpn.ui.GuideOrPrivacyClickListener
import app.vpn.ui.PrivacyNoticeDismissListener
import app.vpn.ui.PrivacyNoticeShowListener
import app.vpn.ui.HomeGuideCollector
import app.vpn.ui.HomeFlagCollector
import databinding.DisabledAlertBinding
import databinding.HomeBinding
import app.ads2.AdManager

import android.app.Dialog
import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.WindowManager

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences

import com.fenrivia.sfs.vpn.ConnectResultActivity
import com.fenrivia.sfs.vpn.HomeActivity
import com.fenrivia.sfs.vpn.R
import com.fenrivia.sfs.vpn.api.VPNApp
import com.fenrivia.sfs.vpn.api.VpnStatus
import com.fenrivia.sfs.vpn.api.logAnalyticsEvent

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.AbortFlowException

/** Flow collector whose behaviour is picked by [kind]. */
class PreferenceFlowCollector : FlowCollector<Any?> {
    /**
     * Chooses the emit branch: 0 status, 1 result-screen flag, 2 home setup, 3 guide flag, 4
     * take-while, any other value first-match.
     */
    @JvmField
    val kind: Int

    /**
     * The downstream collector for kinds 0, 1, 3 and 4, the HomeActivity for kind 2, and the
     * predicate for the first-match branch.
     */
    @JvmField
    val primary: Any?

    @JvmField
    val secondary: Any?

    constructor(kind: Int, primary: Any?, secondary: Any?) {
        // The caller must supply matching slot types, for example a ConnectResultActivity as
        // secondary for kind 1 and a VPNApp for kind 3.
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * lifecycleScope is not stored; only the activity and the data store are kept for
     * showNoticeOrSetUpHome.
     */
    constructor(homeActivity: HomeActivity, lifecycleScope: CoroutineScope, dataStore: DataStore<Preferences>) {
        kind = 2
        primary = homeActivity
        secondary = dataStore
    }

    /**
     * The predicate goes in secondary and the downstream collector in primary, while the else
     * branch reads these slots the other way round.
     */
    constructor(condition: suspend (Any?) -> Boolean, downstreamCollector: FlowCollector<Any?>) {
        kind = 4
        secondary = condition
        primary = downstreamCollector
    }

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                // A missing status key yields a null status rather than an error.
                val prefs = value as Preferences
                (primary as FlowCollector<Any?>).emit(VpnStatusState(prefs[StatusKeys.status]))
            }
            1 -> {
                // Emits null when the result screen's flag key is absent.
                val prefs = value as Preferences
                (primary as FlowCollector<Any?>).emit(prefs[(secondary as ConnectResultActivity).showPopPref])
            }
            2 -> {
                // Here the value is cast to Boolean?, so a kind 2 collector must be fed nullable
                // Booleans rather than Preferences.
                showNoticeOrSetUpHome(value as Boolean?)
            }
            3 -> {
                // Emits the flag stored under VPNApp.showGuideSetting, or null if it is absent.
                val prefs = value as Preferences
                (primary as FlowCollector<Any?>).emit(prefs[(secondary as VPNApp).showGuideSetting])
            }
            4 -> {
                // Passes values on while the predicate holds, then aborts the flow.
                if ((secondary as suspend (Any?) -> Boolean)(value)) {
                    (primary as FlowCollector<Any?>).emit(value)
                } else {
                    // Passing this collector as owner marks the abort as its own; if the first
                    // value already fails the predicate, nothing is emitted downstream.
                    throw AbortFlowException(this@PreferenceFlowCollector)
                }
            }
            else -> {
                // Stores the first value matching the predicate and aborts the flow.
                if ((primary as suspend (Any?) -> Boolean)(value)) {
                    (secondary as Ref.ObjectRef<Any?>).element = value
                    // Values before the first match are dropped; if none matches, the ref keeps
                    // whatever element it already held.
                    throw AbortFlowException(this@PreferenceFlowCollector)
                }
            }
        }
    }

    /**
     * Runs on the collecting coroutine. It either shows the notice and returns, leaving the
     * dialog's listeners to act, or sets up home and then suspends in a second collection of the
     * same data store.
     */
    private suspend fun showNoticeOrSetUpHome(status: Boolean?) {
        val home = primary as HomeActivity
        val dataStore = secondary as DataStore<Preferences>
        // A stored status, true or false, skips both the log and the notice.
        if (status == null && !VpnConfig.showPrivacyNotice) {
            logAnalyticsEvent(Bundle(), "user_home_hide_privacy_terms")
        }
        // Only a null status with showPrivacyNotice on shows the notice; a null status with it off
        // logs above and then still runs the home setup below.
        if (status == null && VpnConfig.showPrivacyNotice) {
            // Privacy notice shown at the bottom of the screen.
            val popup = Dialog(home)
            // The app name is inserted twice into the HTML message.
            val appName = home.getString(R.string.app_name)
            // Shared by the OK click listener and the dismiss listener so both see whether the
            // notice was accepted.
            val noticeAccepted = AtomicBoolean(false)
            val binding = DisabledAlertBinding.inflate(home.layoutInflater)
            val msg = Html.fromHtml("<b><big>Welcome to use " + appName + ":</big></b><br><br>To be consistent with data protection laws!<br>we are asking you to take a moment to review some key points of " + appName + " <br><a href=\"" + home.getString(R.string.privacy_policy_url) + "\">Privacy Policy<a>.")
            val messageView = binding.message
            messageView.setText(msg)
            messageView.setMovementMethod(LinkMovementMethod())
            // confirmLayout and close get DialogClickListener modes 3 and 4; only the positive
            // button gets the listener that shares noticeAccepted.
            binding.confirmLayout.setOnClickListener(DialogClickListener(popup, 3))
            binding.close.setOnClickListener(DialogClickListener(popup, 4))
            binding.positive.setOnClickListener(GuideOrPrivacyClickListener(noticeAccepted, popup, home, dataStore, 1))
            val contentView = binding.root
            popup.setContentView(contentView)
            popup.setCancelable(true)
            popup.setCanceledOnTouchOutside(true)
            // The dismiss listener runs for every way the dialog closes, including back and
            // outside taps, which the two calls above allow.
            popup.setOnDismissListener(PrivacyNoticeDismissListener(noticeAccepted, home, dataStore))
            popup.setOnShowListener(PrivacyNoticeShowListener(home))
            // If the dialog has no window, it shows with its default layout.
            val window = popup.window
            if (window != null) {
                val attrs = window.getAttributes()
                if (attrs != null) {
                    // A null background removes the default dialog frame, so the inflated layout
                    // supplies its own look.
                    window.setBackgroundDrawable(null)
                    // Margin is a fraction of the container height, so 0.07 lifts the dialog by 7%
                    // of it.
                    attrs.verticalMargin = 0.07f
                    // Full width, wrap-content height and bottom gravity keep the notice as a
                    // strip along the bottom edge.
                    attrs.width = WindowManager.LayoutParams.MATCH_PARENT
                    attrs.height = WindowManager.LayoutParams.WRAP_CONTENT
                    attrs.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                }
                // The changed attributes take effect on the window only through this call.
                window.setAttributes(attrs)
            }
            // show returns at once, and the home setup in the else branch does not run for this
            // emission.
            popup.show()
        } else {
            // promptNotifications is set from the remote config key flagged; when it is off, the
            // settings screen is never opened.
            if (VpnConfig.promptNotifications) {
                // Opens the notification settings when notifications are not allowed.
                runCatching {
                    // runCatching swallows any failure, such as no activity handling the settings
                    // intent, so the home setup below still runs.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // A result of -1 means denied; the runtime permission exists only from API
                        // 33, and older releases ask NotificationManager instead.
                        if (-1 == home.checkSelfPermission("android.permission.POST_NOTIFICATIONS")) {
                            home.startActivity(
                                Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                                    .putExtra("android.provider.extra.APP_PACKAGE", home.packageName)
                            )
                        }
                    } else {
                        val systemService = home.getSystemService("notification")
                        if (!(systemService as NotificationManager).areNotificationsEnabled()) {
                            home.startActivity(
                                Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                                    .putExtra("android.provider.extra.APP_PACKAGE", home.packageName)
                            )
                        }
                    }
                }
            }
            // The root view of this binding becomes the container handed to HomeGuideCollector.
            val root = home.rootBinding

            // The native ad loads only while disconnected, but ads refresh in both states.
            if (!VpnStatus.isConnected()) {
                AdManager.loadNative()
            }
            AdManager.refreshAds()
            val container = root.root

            // HomeGuideCollector gets the binding, activity, root view and data store, and becomes
            // the downstream of a HomeFlagCollector built with mode 1.
            val homeCollector = HomeGuideCollector(
                root,
                home, container, dataStore
            )
            // collect suspends for as long as the data store flow stays active, so this coroutine
            // resumes only when collection ends or is cancelled.
            dataStore.data.collect(
                HomeFlagCollector(
                    homeCollector,
                    home, 1
                )
            )
        }
    }

}
