/*
 * If the activity is at least started, this refreshes ads, loads the app-open ad and continues
 * loading from startTime; otherwise it finishes the activity.
 */
package app.vpn.ui

import com.fenrivia.sfs.vpn.SplashActivity
import com.fenrivia.sfs.vpn.api.isAtLeastStarted
import app.ads2.AdManager
import kotlin.random.Random

suspend fun splashLoadCoroutine(activity: SplashActivity, startTime: Long) {
    if (activity.isAtLeastStarted()) {
        AdManager.refreshAds()
        AdManager.loadAppOpen()

        // Progress below 60 is set to a random value from 43 to 69, since nextInt excludes 70.
        if (activity.progress < 60) {
            activity.progress = Random.nextInt(43, 70)
            activity.loadingProgress.text = "${activity.progress}%"
        }

        activity.runLoading(startTime)
    } else {
        activity.finish()
    }
}
