/*
 * Gives Robolectric tests the device side of the app. A VpnService.Builder shadow makes establish
 * return a descriptor on a temp file. The Host object starts StandInServer, grants the VPN and
 * notification prompts, runs the main looper, launches the activities and services the app queued,
 * and reads or snapshots screens. Tests call setUp first. nextActivity and nextService pop from
 * the application's started-intent queues, so each queued intent is used once.
 */
package com.fenrivia.sfs.vpn

import android.Manifest
import android.app.Activity
import android.app.Service
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.VpnService
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowVpnService
import standin.StandInServer
import java.io.File
import java.time.Duration

/** The device's part: Robolectric's VpnService.Builder gives no tunnel descriptor, this one gives a file. */
@Implements(VpnService.Builder::class)
class ShadowVpnBuilder {
    /**
     * Each call makes a new empty temp file opened read-write, so the app gets a real descriptor
     * it can read and write as its tunnel.
     */
    @Implementation
    fun establish(): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File.createTempFile("tun", null), ParcelFileDescriptor.MODE_READ_WRITE)
}

/** Plays the host for the tests and the start example: prompts, started components, screens. */
object Host {
    val app get() = RuntimeEnvironment.getApplication()

    /** Stand-in server up, VPN consent and notification permission answered yes. */
    fun setUp() {
        StandInServer.start()
        // A null prepare result makes VpnService.prepare report consent as already given, so no
        // consent screen is started.
        ShadowVpnService.setPrepareResult(null)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Waits (real time, main looper kept running) until [done] holds; false after [millis]. */
    fun await(millis: Long, done: () -> Boolean): Boolean {
        // The condition is tested before the deadline, so it still returns true when it first
        // holds on the last turn. Each turn sleeps 50 ms of real time for background threads and
        // advances the looper 50 ms.
        val end = System.currentTimeMillis() + millis
        while (!done()) {
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(50)
            idle(50)
        }
        return true
    }

    /** Starts the activity the app asked for last (startActivity or a result launcher), or null. */
    fun nextActivity(): Activity? {
        // Popping the intent consumes it; the intent must name its component explicitly, or the !!
        // below throws.
        val intent = shadowOf(app).nextStartedActivity ?: return null
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Runs the service the app asked for last with its start command, or null. */
    fun nextService(): Service? {
        val intent = shadowOf(app).nextStartedService ?: return null
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Service>
        // startCommand(0, 1) passes no flags and start id 1.
        return Robolectric.buildService(type, intent).create().startCommand(0, 1).get()
    }

    /** The texts a user sees on the screen. */
    fun texts(activity: Activity): List<String> {
        val out = mutableListOf<String>()
        fun walk(view: View) {
            // A hidden view skips its whole subtree, since isShown is false for any view under a
            // non-visible parent.
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) out += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out
    }

    /** Prints the screen's class and texts and writes its picture to target/screens/<index>-<class>.png. */
    fun show(activity: Activity, index: Int) {
        val name = activity.javaClass.simpleName
        println("== $name: ${texts(activity)}")
        val root = activity.window.decorView
        // A view not yet laid out has width or height 0, which createBitmap rejects, so each side
        // is at least 1 pixel.
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screens").mkdirs()
        File("target/screens/$index-$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
