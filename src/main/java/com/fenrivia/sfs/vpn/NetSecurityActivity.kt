/*
 * Shows a network security check screen only while a VPN connection is up. The loading routine
 * netSecurityLoading runs in the activity's lifecycle scope on the main thread. The checkFinished
 * flag links onStop to that work: until something sets it, stopping the screen also stops the VPN
 * profile.
 */
package com.fenrivia.sfs.vpn

import android.os.Bundle
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.fenrivia.sfs.vpn.api.VpnStatus
import databinding.NetSecurityBinding
import com.fenrivia.sfs.vpn.api.VPNWorkService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.vpn.ui.ConfigLambda
import app.vpn.ui.netSecurityLoading

class NetSecurityActivity : AppCompatActivity() {

    lateinit var viewBinding: NetSecurityBinding
    var checkFinished = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Returning right after finish skips inflation, so viewBinding stays uninitialized on this
        // path, and any read of it would throw.
        if (!VpnStatus.isConnected()) {
            finish()
            return
        }
        
        viewBinding = NetSecurityBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        // A registered enabled callback takes the place of the default back action, so back
        // presses go only to NET_SECURITY_BACK_NOOP and do not close the screen on their own.
        onBackPressedDispatcher.addCallback { ConfigLambda.NET_SECURITY_BACK_NOOP(this) }

        lifecycleScope.launch(Dispatchers.Main) { netSecurityLoading() }
    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen before checkFinished is set stops the VPN connection and closes
        // this screen.
        if (!checkFinished) {
            VPNWorkService.stopProfile(this)
            finish()
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
