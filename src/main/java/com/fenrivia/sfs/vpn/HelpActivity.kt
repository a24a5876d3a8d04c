/*
 * Displays a static help screen. createRootBinding inflates activity_help and checks for the three
 * step text views and the toolbar, then onCreate sets up the back button, the "Help" title and the
 * HTML-formatted text of each step. The base class exposes the binding as rootBinding, whose
 * toolbar also serves createToolbarBinding.
 */
package com.fenrivia.sfs.vpn

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import databinding.ToolbarBinding
import databinding.HelpBinding
import app.vpn.ui.BaseVpnActivity
import androidx.viewbinding.ViewBindings

class HelpActivity : BaseVpnActivity<HelpBinding>() {

    /**
     * Follows the same lookup pattern: id tracks the current lookup, so the thrown message names
     * the first child not found, and the root must be a ConstraintLayout or the cast throws.
     */
    override fun createRootBinding(): HelpBinding {
        val view = layoutInflater.inflate(R.layout.activity_help, null, false)
        var id = R.id.step1Text
        // Every required child is looked up in turn; the first missing one is reported below.
        missing@ do {
            val step1Text = ViewBindings.findChildViewById<TextView>(view, id) ?: break@missing
            id = R.id.step2Text
            val step2Text = ViewBindings.findChildViewById<TextView>(view, id) ?: break@missing
            id = R.id.step3Text
            val step3Text = ViewBindings.findChildViewById<TextView>(view, id) ?: break@missing
            // The toolbar is an included layout, found as a plain View and bound separately
            // through ToolbarBinding.
            id = R.id.toolbar
            val toolbarView = ViewBindings.findChildViewById<View>(view, id) ?: break@missing
            val toolbar = ToolbarBinding.bind(toolbarView)
            return HelpBinding(view as ConstraintLayout, step1Text, step2Text, step3Text, toolbar)
        } while (false)
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun createToolbarBinding(): ToolbarBinding = rootBinding.toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupBackButton(this)
        setToolbarTitle("Help")

        with(rootBinding) {
            // Html.fromHtml turns the markup into styled text: <b><big> makes each title bold and
            // larger, and each <br><br> leaves a blank line between points.
            step1Text.setText(Html.fromHtml("<b><big>1.How to Install and Set Up the VPN App?</big></b><br><br>- Download the App: Search for our VPN app in the app store and download it.<br><br>- Install the App: Follow the prompts to complete the installation.<br><br>- Connect to VPN: Select a server and click the connect button."))
            step2Text.setText(Html.fromHtml("<b><big>2.How to Choose the Best Server?</big></b><br><br>- Default Selection: The app has a default node selection feature that<br><br>- recommends the best server based on your location and network conditions.<br><br>- Manual Selection: You can also manually select the server you wish to connect to from the server list."))
            step3Text.setText(Html.fromHtml("<b><big>3.Why is My Connection Speed Slow?</big></b><br><br>- Check Network: Ensure your internet connection is stable.<br><br>- Change Server: Try connecting to other servers, sometimes a specific server may slow down due to high user traffic.<br><br>- Restart Devices: Restarting your device and router can resolve temporary connection issues."))
        }
    }
}
