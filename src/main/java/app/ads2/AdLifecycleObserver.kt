package app.ads2

import android.view.ViewGroup
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Lifecycle
import app.ads2.AdManager.nativeLoader
import app.ads2.AdManager.loadNative
import app.ads2.AdManager.fullScreenAdShowing
import com.fenrivia.sfs.vpn.R
import com.fenrivia.sfs.vpn.api.NoOpAdCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AdLifecycleObserver(

    private val container: ViewGroup,
    private val owner: Lifecycle
) : DefaultLifecycleObserver {

    private val pendingAd by lazy {
        PendingAdContainer(container)
    }

    /**
     * Shows a cached native ad in the container; otherwise tags the container with its owner and
     * registers this pendingAd so a later load can fill it.
     */
    override fun onResume(owner: LifecycleOwner) {

        // Drops any pendingAd left registered before this container claims the native slot.
        nativeLoader.pendingContainer = null

        this.owner.coroutineScope.launch(Dispatchers.Main) {
            delay(50)
            if (!fullScreenAdShowing || container.childCount == 0) {
                if (nativeLoader.isFresh()) {
                    nativeLoader.showAd(container, NoOpAdCallback())
                } else {
                    container.setTag(
                        R.id.ad_container_life, this@AdLifecycleObserver.owner
                    )
                    nativeLoader.pendingContainer = pendingAd
                    loadNative()
                }
            }
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        // Clears the pendingAd only if it is still this observer's, leaving another container's pendingAd in
        // place.
        if (nativeLoader.pendingContainer == pendingAd) nativeLoader.pendingContainer = null

    }

}
