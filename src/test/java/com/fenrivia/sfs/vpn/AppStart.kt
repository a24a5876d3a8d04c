/*
 * Drives the app from SplashActivity the way a user would, until HomeActivity is up with a
 * non-empty ServerRepository list. Host.setUp first starts StandInServer and answers the
 * permission prompts. Each loop turn then advances the main looper 1 s, sleeps briefly, starts
 * whatever activity the app last asked for and saves that screen.
 */
package com.fenrivia.sfs.vpn

import android.app.Activity
import app.vpn.ui.ServerRepository
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start example (README): runs the app from its launcher, the host answering its prompts and
 * starting what it asks for, until Home shows the stand-in's servers. Not a test: run on its own.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        Host.setUp()
        var screen: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var screenIndex = 0
        Host.show(screen, screenIndex++)
        while (screen !is HomeActivity || ServerRepository.servers.isEmpty()) {
            // Sixty turns, each advancing the looper clock by 1 s, bound the run; past that, check
            // throws IllegalStateException with this message.
            check(screenIndex < 60) { "Home with servers not reached" }
            Host.idle(1000)
            Thread.sleep(200)
            Host.nextActivity()?.let { screen = it }
            Host.show(screen, screenIndex++)
        }
        println("servers: ${ServerRepository.servers.map { "${it.alias} ${it.delay}ms" }}")
    }
}
