/*
 * Runs a speed loading screen whose work is SpeedLoadingCoroutine, launched on the main thread
 * with the retry_ad extra. onStop closes the screen unless probeStarted is set. In every case,
 * onStop also sets SpeedProbeState.probeStopped, which is state held outside this activity.
 */
package com.fenrivia.sfs.vpn

import android.os.Bundle
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import databinding.SpeedLoadingBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.vpn.ui.BackPressHandler
import app.vpn.ui.SpeedProbeState
import app.vpn.ui.SpeedLoadingCoroutine

class SpeedLoadingActivity : AppCompatActivity() {

    lateinit var viewBinding: SpeedLoadingBinding
    var probeStarted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // The property is assigned before any use, so later reads of the lateinit field are valid.
        val binding = SpeedLoadingBinding.inflate(layoutInflater)
        this.viewBinding = binding
        setContentView(binding.root)

        // Back presses go to BackPressHandler with selector 0 instead of closing the screen.
        onBackPressedDispatcher.addCallback { BackPressHandler(0, this@SpeedLoadingActivity)(this) }

        // A missing extra reads as false.
        val adFirst = intent.getBooleanExtra("retry_ad", false)

        // The object returned by SpeedLoadingCoroutine is cast to the launch block type, so it
        // runs as the coroutine body. Its last argument is passed as null.
        lifecycleScope.launch(Dispatchers.Main, block = SpeedLoadingCoroutine(this, adFirst, null) as suspend CoroutineScope.() -> Unit)
    }

    override fun onStop() {
        super.onStop()

        // Until probeStarted is set, any stop closes this screen.
        if (!probeStarted) {
            finish()
        }

        // This is set after the finish check, so probeStopped becomes true on every stop, whether
        // or not the screen closes.
        SpeedProbeState.probeStopped = true
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
