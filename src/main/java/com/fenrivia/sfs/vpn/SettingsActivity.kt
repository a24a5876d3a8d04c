/*
 * Builds a settings screen in the BaseVpnActivity frame from two fixed view groups. Their rows are
 * bound by position to label–action pairs. A click on any row hands its pair to
 * SettingsRowClickListener, and SettingsActions picks its behaviour from the number it is given.
 * onBeforeBack decides whether an ad is shown when the user leaves.
 */
package com.fenrivia.sfs.vpn

import android.os.Bundle
import android.view.View
import androidx.core.view.forEachIndexed
import app.ads2.AdManager
import databinding.SettingsBinding
import databinding.ItemBinding
import kotlin.random.Random
import databinding.ToolbarBinding
import app.vpn.ui.BaseVpnActivity
import app.vpn.ui.SettingsRowClickListener
import app.vpn.ui.SettingsActions
import app.vpn.ui.StartupAction
import app.vpn.ui.VpnConfig

class SettingsActivity : BaseVpnActivity<SettingsBinding>() {

    override fun createRootBinding(): SettingsBinding = SettingsBinding.inflate(layoutInflater)

    override fun createToolbarBinding(): ToolbarBinding = rootBinding.toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        setupBackButton(this)
        setToolbarTitle("Settings")

        // Each label is paired with a function, and these four rows use SettingsActions selectors
        // 2 to 5.
        val primaryItems = arrayOf<Pair<String, () -> Any>>(
            "Feedback" to SettingsActions(this, 2),
            "Help" to SettingsActions(this, 3),
            "Share" to SettingsActions(this, 4),
            "Rate us" to SettingsActions(this, 5)
        ).toList()

        // Rows are matched to entries by index. A list with more than four children makes
        // primaryItems[i] throw IndexOutOfBoundsException, and a list with fewer children leaves
        // the later entries unshown.
        rootBinding.list.forEachIndexed { i, view ->
            val pair = primaryItems[i]
            ItemBinding.bind(view).apply {
                this.title.text = pair.first
                root.setOnClickListener(SettingsRowClickListener(pair, 0))
            }
        }

        // The version row gets StartupAction.NOOP instead of a SettingsActions entry.
        val aboutItems = arrayOf<Pair<String, () -> Any>>(
            "Terms of Service" to SettingsActions(this, 1),
            "Privacy Policy" to SettingsActions(this, 0),
            "Version v1.3.5" to StartupAction.NOOP
        ).toList()

        rootBinding.container.forEachIndexed { i, view ->
            val pair = aboutItems[i]
            ItemBinding.bind(view).apply {
                this.title.text = pair.first
                // The last row has no arrow icon
                if (i == rootBinding.container.childCount - 1) {
                    icon.visibility = View.GONE
                }
                // About rows pass 1 to the listener, while primary rows pass 0.
                root.setOnClickListener(SettingsRowClickListener(pair, 1))
            }
        }
    }

    override fun onBeforeBack() {
        // All three conditions must hold. Because && short-circuits, no random number is drawn
        // when no ad is ready. Random.nextInt(1, 100) yields 1 to 99, so a rollout value of 30
        // passes on 30 of 99 draws. Once adCounter reaches 3, no ad is shown.
        showBackAd = AdManager.hasReadyAd() && Random.nextInt(1, 100) <= VpnConfig.rolloutPercentA && AdManager.adCounter < 3
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
