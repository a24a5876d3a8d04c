/*
 * Displays servers in a two-column grid inside the shared BaseVpnActivity frame, which gets its
 * views from createRootBinding and createToolbarBinding. The grid is refreshed by observing
 * ServerRepository.serversLiveData. ServerListActions handles both list updates and back presses,
 * and the integer passed with the activity picks which of the two it does. Opening the screen also
 * records that the server guide has been seen.
 */
package com.fenrivia.sfs.vpn

import android.os.Bundle
import android.util.TypedValue
import androidx.activity.addCallback
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import databinding.ServerListBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.datastore.preferences.core.booleanPreferencesKey
import databinding.ToolbarBinding
import app.vpn.ui.BaseVpnActivity
import app.vpn.ui.ServerItemDecoration
import app.vpn.ui.ServerListActions
import app.vpn.ui.markServerGuideSeen
import app.vpn.ui.ServerRepository

class ServerListActivity : BaseVpnActivity<ServerListBinding>() {

    override fun createRootBinding(): ServerListBinding = ServerListBinding.inflate(layoutInflater)

    /**
     * The toolbar is taken from the root binding, so rootBinding must already exist when the base
     * class asks for it.
     */
    override fun createToolbarBinding(): ToolbarBinding = rootBinding.toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        rootBinding.list.apply {
            layoutManager = GridLayoutManager(this@ServerListActivity, 2)
            
            // Converts 11 dp to pixels for the screen density and truncates the result. At density
            // 2.0 this gives 22 px of spacing.
            val spacingPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                11f,
                this@ServerListActivity.resources.displayMetrics
            ).toInt()
            
            addItemDecoration(ServerItemDecoration(spacingPx))
        }

        setupBackButton(this)
        setToolbarTitle("Server List")

        // Back press handling
        onBackPressedDispatcher.addCallback(this, onBackPressed = ServerListActions(this, 0))

        // With this activity as the owner, LiveData delivers updates only while the screen is at
        // least started, and it removes the observer when the screen is destroyed.
        ServerRepository.serversLiveData.observe(this, Observer(ServerListActions(this, 1)))

        // The guide flag is written on the IO dispatcher, off the main thread.
        lifecycleScope.launch(Dispatchers.IO) { markServerGuideSeen(this@ServerListActivity) }
    }

    val homeServerGuide = booleanPreferencesKey("homeServerGuide")

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
