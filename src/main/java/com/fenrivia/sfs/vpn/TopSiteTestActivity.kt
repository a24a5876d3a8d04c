/*
 * Tests a fixed list of popular websites using rows that already exist in the layout: each row is
 * matched by its position to an entry in sites, which gives it a title and icon, gets a ping
 * coroutine and becomes clickable. The root binding is built by hand in createRootBinding, and
 * onCreate binds each row with the same check-each-view-then-throw pattern. As on the result
 * screen, a native ad is shown on resume when fresh and cleared on destroy.
 */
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

import androidx.viewbinding.ViewBindings

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineStart


class TopSiteTestActivity : BaseVpnActivity<TopSiteTestBinding>() {

    companion object {
        const val DEFAULT_CODE = 0
    }

    // Binds the layout's views; throws naming the first required view that is missing.
    override fun createRootBinding(): TopSiteTestBinding {
        val view = layoutInflater.inflate(R.layout.activity_top_site_test, null, false)
        // missingId tracks the view being looked up, so the throw below names the first one that
        // is missing.
        var missingId = R.id.container
        run {
            val container = ViewBindings.findChildViewById<LinearLayout>(view, R.id.container) ?: return@run
            missingId = R.id.nativeAd
            val nativeAd = ViewBindings.findChildViewById<CardView>(view, R.id.nativeAd) ?: return@run
            missingId = R.id.adFrame
            val adFrame = ViewBindings.findChildViewById<FrameLayout>(view, R.id.adFrame) ?: return@run
            missingId = R.id.toolbar
            val toolbarView = ViewBindings.findChildViewById<View>(view, R.id.toolbar) ?: return@run
            return TopSiteTestBinding(view as ConstraintLayout, container, nativeAd, adFrame, ToolbarBinding.bind(toolbarView))
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun createToolbarBinding(): ToolbarBinding = rootBinding.toolbar

    /**
     * Each entry is name to (host to drawable); its index must match the row at the same position
     * in the container, and onCreate reads only the name and the drawable.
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

        // Hides the last row's divider so the list does not end with a line; the safe call leaves
        // a row without a divider unchanged.
        if (container.childCount > 0) {
            val lastChild = container.getChildAt(container.childCount - 1)
            lastChild.findViewById<View>(R.id.divider)?.visibility = View.GONE
        }

        val rowContainer = rootBinding.container
        // The loop is labelled so that the inner block can jump straight to the next row once a
        // row is bound.
        rows@ for (i in 0 until rowContainer.childCount) {
            val row = rowContainer.getChildAt(i)
            // Binds the row's views; on a missing view, falls through to the throw below.
            var missingId = R.id.guideline
            // The do-while(false) runs once: break@bind jumps to the throw with missingId set, and
            // continue@rows skips the throw on success.
            bind@ do {
                ViewBindings.findChildViewById<Guideline>(row, R.id.guideline) ?: break@bind
                // This cast runs after the guideline check, so a row that is not a
                // ConstraintLayout throws ClassCastException, not the missing-view error.
                val layout = row as ConstraintLayout
                missingId = R.id.siteImage
                ViewBindings.findChildViewById<ImageView>(row, R.id.siteImage) ?: break@bind
                missingId = R.id.divider
                val divider = ViewBindings.findChildViewById<View>(row, R.id.divider) ?: break@bind
                missingId = R.id.progressBar
                val progressBar = ViewBindings.findChildViewById<ProgressBar>(row, R.id.progressBar) ?: break@bind
                missingId = R.id.resultText
                val resultText = ViewBindings.findChildViewById<TextView>(row, R.id.resultText) ?: break@bind
                missingId = R.id.siteIcon
                val icon = ViewBindings.findChildViewById<ImageView>(row, R.id.siteIcon) ?: break@bind
                missingId = R.id.siteTitle
                val title = ViewBindings.findChildViewById<TextView>(row, R.id.siteTitle) ?: break@bind
                val rowBinding = TopSiteItemBinding(layout, divider, progressBar, resultText, icon, title)

                // sites[i] requires that the container has no more rows than sites has entries
                // (six); a seventh row would throw IndexOutOfBoundsException.
                val siteInfo = sites[i]
                icon.setImageResource(siteInfo.second.second)
                title.text = siteInfo.first

                // Launches one coroutine per row on the main dispatcher inside lifecycleScope, so
                // it is cancelled when the activity is destroyed; pingTopSite receives the row
                // index and that row's binding.
                lifecycleScope.launch(
                    Dispatchers.Main, CoroutineStart.DEFAULT,
                    { pingTopSite(this@TopSiteTestActivity, i, rowBinding) }
                )

                // The whole row is the click target, and its listener gets the same index i that
                // chose its site.
                layout.setOnClickListener(TopSiteClickListener(this, i))
                continue@rows
            } while (false)
            val resourceName = row.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the ad views that onResume placed into the card.
        rootBinding.nativeAd.removeAllViews()
    }

    override fun onResume() {
        super.onResume()
        val app: VPNApp = AdManager.app
        // The ad is shown only when the loader reports it fresh, and this is checked again on
        // every resume.
        if (AdManager.nativeLoader.isFresh()) {
            AdManager.showNative(rootBinding.nativeAd)
        }
    }
}
