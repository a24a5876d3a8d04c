/*
 * Function object for the server list screen. Kind 0 forwards to handleBackPress, and any other
 * kind launches ServerListRefresh on the IO dispatcher in the activity's lifecycleScope.
 */
package app.vpn.ui

import androidx.lifecycle.lifecycleScope
import com.fenrivia.sfs.vpn.ServerListActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ServerListActions(
    private val activity: ServerListActivity,
    private val kind: Int
) : (Any?) -> Unit {

    /**
     * The value is ignored; the refresh is cancelled with the activity's lifecycle.
     */
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> activity.handleBackPress()
            else -> activity.lifecycleScope.launch(Dispatchers.IO, block = ServerListRefresh(activity))
        }
    }
}
