/*
 * Pairs a nullable home activity with a call to run, as an ActionCallback.
 */
package app.vpn.ui

import callback.ActionCallback
import com.fenrivia.sfs.vpn.HomeActivity

class HomeCallWrapper(val activity: HomeActivity?, val realCall: () -> Any) :
    ActionCallback
