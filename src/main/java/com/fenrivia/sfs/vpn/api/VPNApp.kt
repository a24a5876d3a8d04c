/*
 * Process-wide application object: on creation it loads the native library and registers itself as
 * a byte-count listener, so every traffic sample re-checks the session time limit. It then creates
 * the two notification channels and starts analytics, activity and process lifecycle tracking,
 * plus a background startup task. The companion holds flags that other components read and write,
 * such as ad and country-check state, and the single DataStore delegate. The companion's instance
 * is set in onCreate, so code that reads it must run after the Application has been created.
 */
package com.fenrivia.sfs.vpn.api

import androidx.datastore.preferences.preferencesDataStore
import kotlin.properties.ReadOnlyProperty
import androidx.datastore.preferences.core.Preferences
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.graphics.Color
import android.media.AudioAttributes
import android.media.RingtoneManager
import androidx.lifecycle.ProcessLifecycleOwner
import com.appsflyer.AppsFlyerLib
import androidx.datastore.core.DataStore
import com.fenrivia.sfs.vpn.R
import app.vpn.ui.VpnConfig
import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Implements ByteCountListener so VpnStatus can call updateByteCount on each traffic sample, which
 * drives the session time-limit check.
 */
class VPNApp : Application(), ByteCountListener {

    /**
     * Runs when the Application object is constructed, before onCreate, so the native library is
     * loaded before any component starts.
     */
    init {
        System.loadLibrary("infty")
    }

    var activity: Activity? = null

    /**
     * Boolean key stored under "showGuide" in a Preferences DataStore.
     */
    @JvmField
    val showGuideSetting: Preferences.Key<Boolean> = booleanPreferencesKey("showGuide")

    /**
     * Stops the VPN once it has been connected for sessionLimitMinutes minutes. A value of 0 or less turns
     * this off. For example, 30 gives 30 * 60 * 1000 = 1,800,000 ms.
     */
    fun stopIfTimeLimitReached() {
        if (!(VpnConfig.sessionLimitMinutes > 0)) {
            return
        }
        // VPN 未连接 直接返回
        if (!VpnStatus.isConnected()) {
            return
        }
        // 没超过设置需要显时间 直接返回
        if (!(VpnStatus.getConnectedDuration() >= VpnConfig.sessionLimitMinutes * 60 * 1000)) {
            return
        }
        // Sends the STOP_SERVICE intent, which the service handles by posting a stop runnable to
        // its command thread.
        VPNWorkService.stopProfile(this)
    }

    /** Byte-count listener (VpnStatus.byteCountListeners): each sample re-checks the timeout. */
    override fun updateByteCount(inBytes: Long, outBytes: Long, diffIn: Long, diffOut: Long) {
        stopIfTimeLimitReached()
    }

    companion object {
        /**
         * Holds the Application object, which lives as long as the process, so keeping it in a
         * static field does not outlive its context.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var instance: VPNApp

        @JvmField
        var foregroundActivity: Activity? = null

        /** Set by AdInitListener once MobileAds is initialised; AdManager loads nothing before. */
        @JvmField
        var adsInitialized: Boolean = false

        @JvmField
        var wasBackgrounded: Boolean = false

        /** False once CountryCheck found the device in one of VpnConfig.blockedCountries. */
        @JvmField
        var allowCountry: Boolean = true

        /** True once CountryCheck got an answer. */
        @JvmField
        var countryChecked: Boolean = false

        /**
         * Kept in the companion so the "info" DataStore delegate is created once; two DataStore
         * instances for the same file in one process are not allowed.
         */
        @JvmField
        val dataStoreDelegate: ReadOnlyProperty<Context, DataStore<Preferences>> = preferencesDataStore(name = "info")

        @JvmField
        var guideEnabled = true
    }

    override fun onCreate() {
        super.onCreate()

        // Assigned first so the lateinit instance is ready for everything started below; reading
        // it earlier throws UninitializedPropertyAccessException.
        instance = this

        // Registers this app as a traffic listener
        synchronized(VpnStatus::class.java) {
            val lastDiff: TrafficDelta = VpnStatus.trafficHistory.makeDeltaPair(null)
            Math.max(
                0.0,
                (lastDiff.cur.rxBytes - lastDiff.prev.rxBytes).toDouble()
            )
            Math.max(
                0.0,
                (lastDiff.cur.txBytes - lastDiff.prev.txBytes).toDouble()
            )
            // Checks once right away, because the listener otherwise only runs when a new
            // byte-count sample arrives.
            this.stopIfTimeLimitReached()
            val listeners = VpnStatus.byteCountListeners
            if (!listeners.contains(this)) {
                listeners.add(this)
            }
        }

        val notificationManager =
            this@VPNApp.getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // The id "vpn_status" must match the channel id that VPNWorkService.showNotification posts
        // to.
        val statusChannel = NotificationChannel(
            "vpn_status",
            "Connection status change",
            NotificationManager.IMPORTANCE_DEFAULT
        )
        statusChannel.description =
            "Status changes of the " + getString(R.string.familiar) + " connection"
        statusChannel.enableLights(true)
        statusChannel.lightColor = Color.BLUE
        notificationManager.createNotificationChannel(statusChannel)

        val manager =
            this@VPNApp.getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        val channel = NotificationChannel(
            "feature_channel",
            "tools usage",
            NotificationManager.IMPORTANCE_DEFAULT
        )
        channel.description =
            this@VPNApp.getString(R.string.familiar) + " feature usage"
        channel.enableLights(true)
        channel.lightColor = Color.WHITE
        // Raises the importance to HIGH over the DEFAULT given to the constructor; this must
        // happen before createNotificationChannel, because the app cannot change the importance
        // after the channel exists.
        channel.importance = NotificationManager.IMPORTANCE_HIGH
        channel.setSound(
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
            AudioAttributes.Builder().build()
        )

        manager.createNotificationChannel(channel)

        val activityLifecycleCallbacks = ActivityTracker(this)

        this@VPNApp.registerActivityLifecycleCallbacks(activityLifecycleCallbacks)

        // AppsFlyer is initialised with the key from R.string.app_sdk and no conversion listener,
        // and it must be initialised before start.
        AppsFlyerLib.getInstance().init(getString(R.string.app_sdk), null, this@VPNApp)
        AppsFlyerLib.getInstance().start(this@VPNApp)

        // Observes the whole process going to the foreground or background, not single activities.
        ProcessLifecycleOwner.get().lifecycle
            .addObserver(AppLifecycleObserver(this@VPNApp))

        // Runs StartupTask on the IO dispatcher in GlobalScope, so it does not block onCreate and
        // is not tied to any lifecycle.
        GlobalScope.launch(Dispatchers.IO, block = StartupTask(this@VPNApp))
    }
}
