package com.fenrivia.sfs.vpn

import android.os.Bundle
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.fenrivia.sfs.vpn.api.VpnStatus
import databinding.NetSecurityBinding
import guide.GuideLauncher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.vpn.ui.ConfigLambda
import app.vpn.ui.NetSecurityLoadingCoroutine

class NetSecurityActivity : AppCompatActivity() {

    lateinit var binding: NetSecurityBinding
    var connectionReady = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Without a live VPN connection the screen closes before inflating, so binding is never
        // set here and nothing below may run.
        if (!VpnStatus.isConnected()) {
            finish()
            return
        }
        
        binding = NetSecurityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        onBackPressedDispatcher.addCallback(onBackPressed = ConfigLambda.netSecurityBack)

        lifecycleScope.launch(Dispatchers.Main, block = NetSecurityLoadingCoroutine(this, null))
    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen before connectionReady is set sends the user to the guide and closes
        // this screen.
        if (!connectionReady) {
            GuideLauncher.launch(this)
            finish()
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
