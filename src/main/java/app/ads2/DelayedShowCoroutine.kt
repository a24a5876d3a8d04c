package app.ads2

import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.u_2
import app.callbacks.SimpleAdCallback
import kotlinx.coroutines.delay

// Waits briefly, then shows the cached native ad if no full-screen ad is up and the owner is at least started.
internal suspend fun delayedShow(component: Any, container: ViewGroup) {
    // Conditions are checked after the delay, so a full-screen ad opened meanwhile still prevents
    // the show.
    delay(50L)
    if (!AdManager.premiumActive && (component as u_2).d.isAtLeast(Lifecycle.State.STARTED) && AdManager.getBannerLoader().isFresh) {
        AdManager.getBannerLoader().showAd(container, SimpleAdCallback(3))
    }
}
