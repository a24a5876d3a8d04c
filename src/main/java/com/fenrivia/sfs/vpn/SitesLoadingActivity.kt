/*
 * Shows a loading screen and runs SitesLoadingCoroutine on the main thread in the lifecycle scope.
 * Back presses go to a ConfigLambda handler, and keepOnStop decides whether stopping the screen
 * closes it.
 */
package com.fenrivia.sfs.vpn

import android.os.Bundle
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import databinding.SitesLoadingBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.vpn.ui.ConfigLambda
import app.vpn.ui.SitesLoadingCoroutine

class SitesLoadingActivity : AppCompatActivity() {

    /**
     * Starts true, so the screen survives being stopped until something sets it to false.
     */
    var keepOnStop = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        val binding = SitesLoadingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        onBackPressedDispatcher.addCallback { ConfigLambda.SITES_LOADING_BACK_NOOP(this) }

        // The coroutine object is built with the activity, then invoked with the launched
        // CoroutineScope.
        lifecycleScope.launch(Dispatchers.Main) { SitesLoadingCoroutine(this@SitesLoadingActivity)(this) }
    }

    override fun onStop() {
        super.onStop()
        if (!keepOnStop) {
            finish()
        }
    }
}
