/*
 * Shows the result of a speed test: it reads a peak speed from the launching intent, fills two
 * bold-labelled text lines, gives three buttons their click listeners and runs a looping pulse
 * animation on the icon. The view binding is built by hand in createRootBinding, and
 * createToolbarBinding reads rootBinding, so it depends on that binding already existing. The
 * animator starts in onCreate, is kept in iconAnimator and is cancelled in onDestroy. A native ad
 * is placed into the ad card on each onResume when the loader reports it fresh, and its views are
 * cleared in onDestroy.
 */
package com.fenrivia.sfs.vpn


import app.ads2.AdManager

import app.vpn.ui.BaseVpnActivity
import app.vpn.ui.TestResultClickListener

import databinding.TestResultBinding

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.view.View
import android.view.animation.BounceInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline

import com.fenrivia.sfs.vpn.api.VPNApp

import java.util.Locale

import databinding.ToolbarBinding

import androidx.viewbinding.ViewBindings


class TestResultActivity : BaseVpnActivity<TestResultBinding>() {

    companion object {
        const val DEFAULT_CODE = 0
    }

    /**
     * Holds the running icon animation so onDestroy can cancel it; it stays null until onCreate
     * reaches its last step.
     */
    private var iconAnimator: AnimatorSet? = null

    // Binds the layout's views; throws naming the first required view that is missing.
    override fun createRootBinding(): TestResultBinding {
        val view = layoutInflater.inflate(R.layout.activity_test_result, null, false)
        // missingId is moved forward before each lookup, so when a lookup returns null and
        // return@run leaves the block, it names the view that was not found.
        var missingId = R.id.secondButton
        run {
            val secondButton = ViewBindings.findChildViewById<View>(view, R.id.secondButton) ?: return@run
            missingId = R.id.guideline
            // The guidelines, resultPanel, resultImage and resultTitle are only checked for
            // presence; they are not passed into the binding.
            ViewBindings.findChildViewById<Guideline>(view, R.id.guideline) ?: return@run
            missingId = R.id.guideline4
            ViewBindings.findChildViewById<Guideline>(view, R.id.guideline4) ?: return@run
            missingId = R.id.guideline5
            ViewBindings.findChildViewById<Guideline>(view, R.id.guideline5) ?: return@run
            missingId = R.id.guideline6
            ViewBindings.findChildViewById<Guideline>(view, R.id.guideline6) ?: return@run
            missingId = R.id.icon
            val icon = ViewBindings.findChildViewById<ImageView>(view, R.id.icon) ?: return@run
            missingId = R.id.nativeAd
            val nativeAd = ViewBindings.findChildViewById<CardView>(view, R.id.nativeAd) ?: return@run
            missingId = R.id.peakSpeedText
            val peakSpeedText = ViewBindings.findChildViewById<TextView>(view, R.id.peakSpeedText) ?: return@run
            missingId = R.id.dividerTop
            val dividerTop = ViewBindings.findChildViewById<View>(view, R.id.dividerTop) ?: return@run
            missingId = R.id.dividerBottom
            val dividerBottom = ViewBindings.findChildViewById<View>(view, R.id.dividerBottom) ?: return@run
            missingId = R.id.thirdButton
            val thirdButton = ViewBindings.findChildViewById<View>(view, R.id.thirdButton) ?: return@run
            missingId = R.id.resultPanel
            ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.resultPanel) ?: return@run
            missingId = R.id.firstButton
            val firstButton = ViewBindings.findChildViewById<TextView>(view, R.id.firstButton) ?: return@run
            missingId = R.id.speedLevelText
            val speedLevelText = ViewBindings.findChildViewById<TextView>(view, R.id.speedLevelText) ?: return@run
            missingId = R.id.resultImage
            ViewBindings.findChildViewById<ImageView>(view, R.id.resultImage) ?: return@run
            missingId = R.id.resultTitle
            ViewBindings.findChildViewById<TextView>(view, R.id.resultTitle) ?: return@run
            missingId = R.id.toolbar
            val toolbarView = ViewBindings.findChildViewById<View>(view, R.id.toolbar) ?: return@run
            // The cast assumes the layout's root view is a ConstraintLayout.
            return TestResultBinding(
                view as ConstraintLayout, secondButton, icon, nativeAd, peakSpeedText,
                dividerTop, dividerBottom, thirdButton, firstButton, speedLevelText,
                ToolbarBinding.bind(toolbarView)
            )
        }
        // This is reached only after a failed lookup; getResourceName gives the full
        // package:type/name form of the id.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun createToolbarBinding(): ToolbarBinding = rootBinding.toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BaseVpnActivity.setupBackButton(this)
        val binding = rootBinding
        // A missing extra gives 0f, which falls into the last branch of the level choice below.
        val max = intent.getFloatExtra("max", 0f)

        // The label is rendered with a bold span, and the number is formatted with Locale.ENGLISH
        // so the decimal separator is always a dot, e.g. 45.678 becomes " 45.68Mbps".
        binding.peakSpeedText.text =
            SpannableStringBuilder(Html.fromHtml("<b>Peak Speed:</b>")).append(String.format(Locale.ENGLISH, " %.2fMbps", max))

        // Branches are tested from top to bottom with strict >, so the first match wins: 120 takes
        // the first, exactly 80 takes the >50 branch, and 10 or less, including 0 and negatives,
        // takes the else branch.
        val level = when {
            max > 100 -> " \uD83D\uDE80\uD83D\uDE80\uD83D\uDE80"
            max > 80 -> " ✈\uFE0F✈\uFE0F✈\uFE0F"
            max > 50 -> " \uD83C\uDFCD\uD83C\uDFCD\uD83C\uDFCD"
            max > 30 -> " \uD83D\uDEB4\uD83D\uDEB4\uD83D\uDEB4"
            max > 10 -> " \uD83C\uDFC3\uD83C\uDFFB\uD83C\uDFC3\uD83C\uDFFB\uD83C\uDFC3\uD83C\uDFFB"
            else -> " \uD83D\uDC22\uD83D\uDC22\uD83D\uDC22"
        }

        binding.speedLevelText.text =
            SpannableStringBuilder(Html.fromHtml("<b>Speed Level:</b>")).append(level)

        // Each button gets its own index, 0, 1 or 2; what a click does is decided by
        // TestResultClickListener.
        binding.firstButton.setOnClickListener(TestResultClickListener(this, 0))
        binding.secondButton.setOnClickListener(TestResultClickListener(this, 1))
        binding.thirdButton.setOnClickListener(TestResultClickListener(this, 2))

        // Animation
        val alpha = ObjectAnimator.ofFloat(binding.icon, "alpha", 1f, 0.5f).apply {
            repeatCount = ObjectAnimator.INFINITE
            duration = 1000
        }
        // Both scale animators use a bounce interpolator while alpha keeps the default one; all
        // three last 1000 ms and repeat forever, restarting from their start value each cycle.
        val scaleX = ObjectAnimator.ofFloat(binding.icon, "scaleX", 1f, 1.1f).apply {
            repeatCount = ObjectAnimator.INFINITE
            duration = 1000
            interpolator = BounceInterpolator()
        }
        val scaleY = ObjectAnimator.ofFloat(binding.icon, "scaleY", 1f, 1.1f).apply {
            repeatCount = ObjectAnimator.INFINITE
            duration = 1000
            interpolator = BounceInterpolator()
        }

        // playTogether starts all three at once; an infinite animator never ends by itself, so the
        // set is kept for cancelling later.
        AnimatorSet().apply {
            playTogether(alpha, scaleX, scaleY)
            start()
            iconAnimator = this
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Clears whatever ad views onResume placed into the card.
        rootBinding.nativeAd.removeAllViews()
        iconAnimator?.cancel()
    }

    override fun onResume() {
        super.onResume()
        val app: VPNApp = AdManager.app
        // The ad is shown only when the loader reports it fresh; otherwise the card is left as it
        // is. Because this runs on every resume, coming back to the screen can show an ad again.
        if (AdManager.nativeLoader.isFresh()) {
            AdManager.showNative(rootBinding.nativeAd)
        }
    }
}
