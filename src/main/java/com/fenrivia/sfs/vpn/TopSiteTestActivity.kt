package com.fenrivia.sfs.vpn


import app.ads2.AdManager

import app.vpn.ui.BaseVpnActivity
import app.vpn.ui.pingTopSite
import app.vpn.ui.TopSiteClickListener

import databinding.TopSiteTestBinding

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.lifecycle.lifecycleScope

import databinding.TopSiteItemBinding
import com.fenrivia.sfs.vpn.api.VPNApp

import databinding.ToolbarBinding

import viewlookup.ViewBinder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineStart


class TopSiteTestActivity : BaseVpnActivity<TopSiteTestBinding>() {

    companion object {
        const val DEFAULT_CODE = 0
    }

    // Binds the layout's views; throws naming the first required view that is missing.
    override fun createRootBinding(): TopSiteTestBinding {
        // Inflated with no parent and not attached; the root must be a ConstraintLayout for the
        // cast in the binding constructor.
        val view = layoutInflater.inflate(2131427367, null, false)
        // missingId is set before each lookup, so the throw below names the first view that is
        // absent.
        var missingId = 2131231033
        run {
            val container = ViewBinder.findView<LinearLayout>(view, 2131231033) ?: return@run
            missingId = 2131231102
            val nativeAd = ViewBinder.findView<CardView>(view, 2131231102) ?: return@run
            missingId = 2131231103
            val adFrame = ViewBinder.findView<FrameLayout>(view, 2131231103) ?: return@run
            missingId = 2131231336
            val toolbarView = ViewBinder.findView<View>(view, 2131231336) ?: return@run
            return TopSiteTestBinding(view as ConstraintLayout, container, nativeAd, adFrame, ToolbarBinding.bind(toolbarView))
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun createToolbarBinding(): ToolbarBinding = rootBinding.toolbar

    /**
     * Entries are name to (host, icon), matched to rows by position; only the name and icon are
     * read here.
     */
    val sites = listOf(
        "Netflix" to ("www.netflix.com" to R.drawable.ic_netflix),
        "TikTok" to ("www.tiktok.com" to R.drawable.ic_tiktok),
        "YouTube" to ("www.youtube.com" to R.drawable.ic_youtube),
        "Spotify" to ("www.spotify.com" to R.drawable.ic_spotify),
        "Steam" to ("store.steampowered.com" to R.drawable.ic_steam),
        "Instagram" to ("www.instagram.com" to R.drawable.ic_instragram)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BaseVpnActivity.setupBackButton(this)
        setToolbarTitle("Popular Websites")
        val container = rootBinding.container

        // Hides the divider of the last row; a row without R.id.divider is left as is.
        if (container.childCount > 0) {
            val lastChild = container.getChildAt(container.childCount - 1)
            lastChild.findViewById<View>(R.id.divider)?.visibility = View.GONE
        }

        val rowContainer = rootBinding.container
        rows@ for (i in 0 until rowContainer.childCount) {
            val row = rowContainer.getChildAt(i)
            // Binds the row's views; on a missing view, falls through to the throw below.
            var missingId = 2131230980
            // do/while(false) only gives break@bind a target: a missing view breaks to the throw,
            // and a complete row skips it through continue@rows.
            bind@ do {
                ViewBinder.findView<Guideline>(row, 2131230980) ?: break@bind
                // The cast comes after the first lookup, so a row that is not a ConstraintLayout
                // throws ClassCastException, not the missing-view error.
                val layout = row as ConstraintLayout
                missingId = 2131231013
                ViewBinder.findView<ImageView>(row, 2131231013) ?: break@bind
                missingId = 2131231029
                val divider = ViewBinder.findView<View>(row, 2131231029) ?: break@bind
                missingId = 2131231036
                val progressBar = ViewBinder.findView<ProgressBar>(row, 2131231036) ?: break@bind
                missingId = 2131231236
                val resultText = ViewBinder.findView<TextView>(row, 2131231236) ?: break@bind
                missingId = 2131231237
                val icon = ViewBinder.findView<ImageView>(row, 2131231237) ?: break@bind
                missingId = 2131231238
                val title = ViewBinder.findView<TextView>(row, 2131231238) ?: break@bind
                val rowBinding = TopSiteItemBinding(layout, divider, progressBar, resultText, icon, title)

                // Row i takes sites[i], so the container must not hold more rows than there are
                // sites.
                val siteInfo = sites[i]
                icon.setImageResource(siteInfo.second.second)
                title.text = siteInfo.first

                // Each row gets its own probe on the main dispatcher in lifecycleScope, so it is
                // cancelled when the activity is destroyed.
                lifecycleScope.launch(
                    Dispatchers.Main, CoroutineStart.DEFAULT,
                    { pingTopSite(this@TopSiteTestActivity, i, rowBinding) }
                )

                // The click listener gets the same index as the site list.
                layout.setOnClickListener(TopSiteClickListener(this, i))
                continue@rows
            } while (false)
            val resourceName = row.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        rootBinding.nativeAd.removeAllViews()
    }

    override fun onResume() {
        super.onResume()
        val app: VPNApp = AdManager.app
        // Checked on every resume, so the banner appears only while the loader allows ads.
        if (AdManager.nativeLoader.isFresh()) {
            AdManager.showNative(rootBinding.nativeAd)
        }
    }
}
