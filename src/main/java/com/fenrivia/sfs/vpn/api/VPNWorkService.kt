/*
 * Runs the VPN as a foreground VpnService driven by START_SERVICE and STOP_SERVICE intents, which
 * the companion's startProfile and stopProfile send. Start and stop work is posted to one
 * HandlerThread, so the runnables run in order off the main thread. While a session exists, each
 * VpnStatus level change rewrites one ongoing notification, and every status update also calls
 * startForeground. The companion also applies route lists to a VpnService.Builder, and addRoute
 * collects IPv6 routes into the routes table.
 */
package com.fenrivia.sfs.vpn.api

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.VpnService
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import androidx.profileinstaller.StartProfileRunnable
import com.fenrivia.sfs.vpn.R
import com.fenrivia.sfs.vpn.SplashActivity
import app.home.VpnBuilderUtils
import java.net.Inet6Address
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.Locale
import java.util.TreeSet
import java.util.Vector

class VPNWorkService : VpnService(), VpnStatusListener {
    /**
     * When non-null, a new start reports LEVEL_REPLACE_START instead of LEVEL_NEW_START, and the
     * notification title adds the profile's displayName.
     */
    var profile: VpnProfile? = null

    /**
     * Status events are ignored while this is null, and onDestroy stops it under lock if it is
     * still running.
     */
    var vpnSession: VpnWorkThread? = null

    var restartInProgress = false

    /**
     * Wall-clock time in milliseconds of the last LEVEL_CONNECTED, or 0 otherwise; it is passed to
     * the notification as its timestamp.
     */
    var connectedSince: Long = 0

    lateinit var mCommandHandlerThread: HandlerThread
    lateinit var mCommandHandler: Handler

    /**
     * Guards access to vpnSession in onDestroy.
     */
    val lock: Any = Any()

    override fun onCreate() {
        super.onCreate()
        // A single command thread runs queued start and stop runnables one at a time, in the order
        // they were posted.
        mCommandHandlerThread = HandlerThread("CommandThread")
        mCommandHandlerThread.start()
        mCommandHandler = Handler(mCommandHandlerThread.looper)
    }

    override fun onDestroy() {
        synchronized(lock) {
            val session = vpnSession
            if (session != null) {
                if (session.running) {
                    // Stops a running tunnel before the listener is removed and the command thread
                    // quits.
                    session.stopTunnel(false)
                }
            }
        }
        VpnStatus.removeListener(this)
        // quitSafely still runs messages that are already due but drops delayed ones, so a stop
        // posted just before destruction can still run.
        mCommandHandlerThread.quitSafely()
    }

    override fun onBind(intent: Intent): IBinder? {
        // Defers to VpnService, which returns its own binder for the system VPN interface action.
        return super.onBind(intent)
    }

    override fun onRevoke() {
        // Called when the system or user revokes VPN permission; the stop runs on the command
        // thread with argument 0, while STOP_SERVICE uses 1.
        mCommandHandler.post(StopTunnelRunnable(this, 0))
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            // startProfile launches this through startForegroundService, so the notification
            // below, which calls startForeground, is shown at once instead of waiting for the
            // start runnable.
            if ("de.blinkt.openvpn.START_SERVICE" == intent.action) {
                VpnStatus.addListener(this)
                VpnStatus.setStatus("VPN_GENERATE_CONFIG", "Building configuration", if (profile == null) ConnectionStatus.LEVEL_NEW_START else ConnectionStatus.LEVEL_REPLACE_START)
                val string: String = getString(R.string.connecting)
                showNotification(string, "begin connect", 0L)
                mCommandHandler.post(StartProfileRunnable(this, intent, startId))
            } else if ("de.blinkt.openvpn.STOP_SERVICE" == intent.action) {
                mCommandHandler.post(StopTunnelRunnable(this, 1))
            }
        }
        // If the process is killed, the system does not recreate the service without a new intent;
        // a null intent does nothing.
        return START_NOT_STICKY
    }

    override fun onStatusChanged(state: String, logMessage: String, level: ConnectionStatus) {

        if (vpnSession == null) return
            // For example, LEVEL_CONNECTED at 1,700,000,000,000 ms stores that time, and any later
            // level resets it to 0, so the connection timestamp is kept only while connected.
            connectedSince = if (level == ConnectionStatus.LEVEL_CONNECTED){
                System.currentTimeMillis()
            } else {
                0L
            }

        if (level == ConnectionStatus.LEVEL_CONNECTED) {
            val string: String = getString(R.string.connected)
            showNotification(string, "vpn connected", connectedSince)
        } else if (level != ConnectionStatus.LEVEL_NOT_CONNECTED) {
            val string:String = getString(R.string.connecting)
            showNotification(string, "vpn connecting", connectedSince)
        } else {
            val string:String = getString(R.string.not_connected)
            showNotification(string, "vpn not running", connectedSince)
        }
    }
    /**
     * Builds the status notification on the "vpn_status" channel that VPNApp creates; a `when` of
     * 0 leaves the builder's default timestamp.
     */
    fun showNotification(text: String?, ticker: String?, `when`: Long) {
        val mNotificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val channelId = "vpn_status"
        val notificationBuilder =
                Notification.Builder(this,  channelId)
        val title: String = if (profile != null) {
            val string: String = getString(R.string.familiar)
            String.format(Locale.ENGLISH, "%s - %s", string, profile?.displayName)
        } else {
            getString(R.string.familiar)
        }
        notificationBuilder.setContentTitle(title)
        notificationBuilder.setContentText(text)
        // Later updates of the same notification replace its text without sounding or vibrating
        // again.
        notificationBuilder.setOnlyAlertOnce(true)
        notificationBuilder.setOngoing(true)
        notificationBuilder.setSmallIcon(R.drawable.climbing)
        notificationBuilder.setContentIntent(createContentIntent())
        if (`when` != 0L) notificationBuilder.setWhen(`when`)
        notificationBuilder.setCategory(Notification.CATEGORY_SERVICE)
        notificationBuilder.setLocalOnly(true)
        notificationBuilder.setChannelId(channelId)
        if (!ticker.isNullOrEmpty()) {
            notificationBuilder.setTicker(ticker)
        }
        val notification = notificationBuilder.notification
        // Uses the same id for notify and startForeground, so each status change replaces the one
        // ongoing notification rather than adding another.
        mNotificationManager.notify(-2033596003, notification)
        startForeground(-2033596003, notification)

    }

    /**
     * Opens SplashActivity with start_case "app", bringing an existing instance to the front; the
     * fixed request code 963 makes every call match the same PendingIntent.
     */
    fun createContentIntent(): PendingIntent {
        val contentIntent: Intent = Intent()
        contentIntent.setComponent(ComponentName(this, SplashActivity::class.java))
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        val returnStartCase: String? = SplashActivity.returnStartCase
        contentIntent.putExtra(
                "start_case",
                "app"
        )
        val pendingIntent: PendingIntent = PendingIntent.getActivity(
                this, 963, contentIntent,
                PendingIntent.FLAG_IMMUTABLE
        )
        val startLW0: Intent = contentIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        return pendingIntent
    }

    /**
     * Profile updates are ignored here.
     */
    override fun onProfileUpdate(serverName: String, port: String, udp: Boolean) {
    }

    companion object {

        @JvmField
        val serviceFlags: Int = 0

        // Starts the service with one server; the start runnable reads the extras n, s, p and u.
        @JvmStatic
        fun startProfile(context: Context, name: String, server: String, port: String, udp: Boolean) {
            val intent = Intent(context, VPNWorkService::class.java)
            intent.action = "de.blinkt.openvpn.START_SERVICE"
            intent.putExtra("n", name).putExtra("s", server).putExtra("p", port).putExtra("u", udp)
            context.startForegroundService(intent)
        }

        @JvmStatic
        fun stopProfile(context: Context) {
            val intent = Intent(context, VPNWorkService::class.java)
            intent.action = "de.blinkt.openvpn.STOP_SERVICE"
            context.startService(intent)
        }

        /**
         * Adds every route from getRoutes(true) before excluding every route from
         * getRoutes(false); a route that throws is dropped without stopping the rest.
         */
        @JvmStatic
        fun applyRoutes(builder: VpnService.Builder, routes: RouteList) {

            for (route: RouteEntry in routes.getRoutes(true)) {
                try {
                    VpnBuilderUtils.includeRoute(builder, route.toRouteAddress())
                } catch (e: UnknownHostException) {
                    // Invalid routes are skipped
                } catch (e: IllegalArgumentException) {
                }
            }
            for (route: RouteEntry in routes.getRoutes(false)) {
                try {
                    VpnBuilderUtils.excludeRoute(builder, route.toRouteAddress())
                } catch (unhostException: UnknownHostException) {
                    // Invalid routes are skipped
                } catch (iao: IllegalArgumentException) {
                }
            }
        }

        @JvmStatic
        fun isTunDevice(device: String): Boolean {
            return (device.contains("tun")
                    || "(null)" == device
                    || "vpnservice-tun" == device)
        }
    }

    /**
     * Holds the IPv6 routes that addRoute collects.
     */
    var routes: RouteTable = RouteTable()

    /**
     * For example, "fd00::/8" on "tun0" splits into "fd00::" and "8", and adds RouteEntry(fd00::,
     * 8, true) to the IPv6 routes; dropLastWhile strips a trailing empty part such as in
     * "fd00::/".
     */
    fun addRoute(network: String, device: String) {
            val isTun = isTunDevice(device)
        val strings: Array<String> = Regex("/")
                .split(network)
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()
            try {
                // Only the first resolved address is used; an unresolvable host throws
                // UnknownHostException, and the route is then skipped without being added.
                val addresses = InetAddress.getAllByName(strings[0])
                val inet6Address = addresses[0] as Inet6Address
                val prefixLength = Integer.parseInt(strings[1])
                routes.ipv6Routes.entries.add(RouteEntry(inet6Address, prefixLength, isTun))
            } catch (e: UnknownHostException) {
            }

    }
}
