package app.ads2

import android.view.ViewGroup
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Lifecycle
import app.ads2.AdManager.bannerLoader
import app.ads2.AdManager.loadBanner
import app.ads2.AdManager.premiumActive
import com.fenrivia.sfs.vpn.R
import com.fenrivia.sfs.vpn.api.NoOpAdCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AdLifecycleObserver(

    private val container: ViewGroup,
    private val owner: Lifecycle
) : DefaultLifecycleObserver {

    private val form by lazy {
        PendingAdContainer(container)
    }

    /**
     * Shows a cached banner in the container; otherwise tags the container with its owner and
     * registers this form so a later load can fill it.
     */
    override fun onResume(owner: LifecycleOwner) {

        // Drops any form left registered before this container claims the banner slot.
        bannerLoader.currentForm = null

        this.owner.coroutineScope.launch(Dispatchers.Main) {
            delay(50)
            if (!premiumActive || container.childCount == 0) {
                if (bannerLoader.isFresh()) {
                    bannerLoader.showAd(container, NoOpAdCallback())
                } else {
                    container.setTag(
                        R.id.ad_container_life, this@AdLifecycleObserver.owner
                    )
                    bannerLoader.currentForm = form
                    loadBanner()
                }
            }
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        // Clears the form only if it is still this observer's, leaving another container's form in
        // place.
        if (bannerLoader.currentForm == form) bannerLoader.currentForm = null

    }

}
