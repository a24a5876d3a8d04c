package app.vpn.ui

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import androidx.core.os.bundleOf
import app.ads2.AdManager
import com.fenrivia.sfs.vpn.TopSiteTestActivity
import com.fenrivia.sfs.vpn.api.VpnStatus
import com.fenrivia.sfs.vpn.api.logAnalyticsEvent

class TopSiteClickListener(
    private val activity: TopSiteTestActivity,
    private val index: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Any exception here, such as an index out of range or no app that can handle the intent,
        // makes opened null, so the error toast is shown.
        val opened = runCatching {
            logAnalyticsEvent(
                bundleOf("state" to VpnStatus.status.name, "item" to activity.sites[index].first, "ad_cached" to AdManager.hasReadyAd()),
                "user_sites_click_item"
            )
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://${activity.sites[index].second.first}")))
            true
        }.getOrNull()
        if (opened == null || opened == false) {
            Toast.makeText(activity, "Sorry, there was an error when trying to navigate to the website!", Toast.LENGTH_SHORT).show()
        }
    }
}
