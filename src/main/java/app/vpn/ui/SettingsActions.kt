/*
 * Maps an id to one settings-screen action. Ids 0 and 1 open the privacy and terms links, 2 sends
 * feedback, 3 opens the help screen, and 4 shares the app. Every other id opens the store listing.
 * Each branch runs on the given activity.
 */
package app.vpn.ui

import android.content.Intent
import com.fenrivia.sfs.vpn.HelpActivity
import com.fenrivia.sfs.vpn.R
import com.fenrivia.sfs.vpn.SettingsActivity
import com.fenrivia.sfs.vpn.api.openLink
import com.fenrivia.sfs.vpn.api.openStoreListing
import com.fenrivia.sfs.vpn.api.sendFeedbackEmail

internal class SettingsActions(
    private val activity: SettingsActivity,
    private val id: Int
) : Function0<Any> {
  override fun invoke() =
      when (id) {
        0 -> activity.openLink(activity.getString(R.string.privacy_policy_url))
        1 -> activity.openLink(activity.getString(R.string.terms_of_service_url))
        2 -> activity.sendFeedbackEmail()
        3 -> activity.startActivity(Intent(activity, HelpActivity::class.java))
        // An exception while building or launching the share chooser is caught and returned as a
        // failed Result rather than thrown.
        4 -> runCatching {
          val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(
                Intent.EXTRA_TEXT,
                "Hi, I'm using \uD83D\uDC49" + activity.getString(R.string.app_name) +
                    "\uD83D\uDC48, I feel good, it serves a lot of lines, fast and stable, I recommend you to install and try it too \uD83D\uDC40\uD83D\uDE09.\n\n" +
                    "Here is the download link:\n" +
                    "https://play.google.com/store/apps/details?id=${activity.packageName}"
            )
          }
          activity.startActivity(Intent.createChooser(intent, "share app"))
        }
        else -> activity.openStoreListing()
      }
}
