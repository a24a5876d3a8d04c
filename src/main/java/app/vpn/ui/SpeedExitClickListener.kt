/*
 * On click, either finishes the loading activity at once or, when adFirst is set, shows an
 * interstitial first with a ResultActionDispatcher of code 4 as its callback.
 */
package app.vpn.ui

import android.view.View
import com.fenrivia.sfs.vpn.SpeedLoadingActivity
import app.ads2.AdManager

internal class SpeedExitClickListener(
    private val adFirst: Boolean,
    private val activity: SpeedLoadingActivity
) : View.OnClickListener {
  override fun onClick(view: View) {
    if (adFirst)
        AdManager.showInterstitial(
            activity, ResultActionDispatcher(4, activity), false)
    else activity.finish()
  }
}
