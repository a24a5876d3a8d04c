/*
 * Deferred native-ad display run inside a coroutine. It reads AdManager's full-screen flag and
 * native loader as shared state, and NoOpAdCallback means the outcome of the show is ignored.
 */
package app.ads2

import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import com.fenrivia.sfs.vpn.api.NoOpAdCallback
import kotlinx.coroutines.delay

// Waits briefly, then shows the cached native ad if no full-screen ad is up and the owner is at least started.
internal suspend fun delayedShow(ownerLifecycle: Any, container: ViewGroup) {
    // Conditions are checked after the delay, so a full-screen ad opened meanwhile still prevents
    // the show.
    delay(50L)
    // ownerLifecycle must be a Lifecycle or the cast throws; a stale ad is never shown.
    if (!AdManager.fullScreenAdShowing && (ownerLifecycle as Lifecycle).currentState.isAtLeast(Lifecycle.State.STARTED) && AdManager.nativeLoader.isFresh()) {
        AdManager.nativeLoader.showAd(container, NoOpAdCallback())
    }
}
