/*
 * Raises the splash percentage in random steps of 1 to 9 every 50 to 999 ms until it reaches 80 or
 * more.
 */
package app.vpn.ui

import com.fenrivia.sfs.vpn.SplashActivity
import kotlin.random.Random
import kotlinx.coroutines.delay

suspend fun splashProgressCoroutine(activity: SplashActivity) {
    while(activity.progress < 80){
        val random = Random

        activity.progress += random.nextInt(1, 10)
        activity.loadingProgress.text = "${activity.progress}%"

        delay(random.nextInt(50, 1000).toLong())
    }
}
