package app.vpn.ui

import app.vpn.data.DataStoreHolder
import app.vpn.util.DataStoreUtil
import com.fenrivia.sfs.vpn.ConnectResultActivity

public suspend fun ConnectResultCoroutine(prefs: DataStoreHolder, activity: ConnectResultActivity) {
    // The activity work runs inside DataStoreUtil.withStore for the given holder.
    DataStoreUtil.withStore(prefs) { ConnectResultFlagCoroutine(activity) }
}
