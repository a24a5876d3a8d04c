/*
 * Top-level helpers for activities and views cover lifecycle and connectivity checks, opening
 * links, the store listing and a feedback email, haptic taps, a shared time formatter,
 * country-flag drawable lookup, level-to-color mapping and analytics logging. Intent launches are
 * wrapped in runCatching, so a missing handler yields false or nothing rather than an exception.
 * openStoreListing relies on openLink for its web fallback. Several extension functions have
 * @JvmName twins that take the receiver as a plain argument.
 */
package com.fenrivia.sfs.vpn.api

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.fenrivia.sfs.vpn.R
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * True in STARTED or RESUMED, the only states at or above STARTED.
 */
fun LifecycleOwner.isAtLeastStarted() =
        lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

/**
 * Returns true when the service lookup throws, there is no active network, or that network reports
 * not connected; only a connected active network gives false.
 */
fun Activity.isOffline() = runCatching {
    (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .activeNetworkInfo?.isConnected
}.getOrNull()?.let { !it } ?: true

/**
 * Gives true only if startActivity returns normally; any exception, such as no app handling the
 * URI, gives false.
 */
fun Activity.openLink(link: String) = runCatching {
    startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse(link)))
    true
}.getOrNull() ?: false

fun performHaptic(v: View) {
    // Q and later get a long-press pattern; older releases get a clock tick.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
    }
    else {
        v.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
    }
}

@JvmName("performHapticOn")
fun View.performHaptic() = performHaptic(this)


/**
 * Formats 24-hour times such as 14:05:09; the fixed English locale keeps the output independent of
 * the device locale.
 */
@SuppressLint("SimpleDateFormat")
val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)

fun Activity.openStoreListing() {
    // opened is null when startActivity throws, which sends that case to the web fallback.
    val opened = runCatching {
        startActivity(Intent(Intent.ACTION_VIEW,
                             Uri.parse("market://details?id=$packageName")))
        true
    }.getOrNull()
    // Fall back to the web store page when the market app can't be opened
    if (opened == null || !opened) {
        openLink("https://play.google.com/store/apps/details?id=$packageName")
    }
}

/**
 * Any failure, including no app handling mailto, is swallowed and nothing is reported back.
 */
fun Activity.sendFeedbackEmail() {
    runCatching {
        // ACTION_SENDTO with a mailto URI limits the handlers to email apps.
        startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                              .apply {
                                  putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.app_developer_email)))
                                  putExtra(Intent.EXTRA_SUBJECT, "${getString(R.string.app_name)} Feedback")
                                  putExtra(Intent.EXTRA_TEXT, "Enter your feedback here...")
                              })
    }
}

val flagResources = mapOf(
    "bh" to R.drawable.f_bh,
    "ae" to R.drawable.f_ae,
    "ar" to R.drawable.f_ar,
    "au" to R.drawable.f_au,
    "bd" to R.drawable.f_bd,
    "bg" to R.drawable.f_bg,
    "br" to R.drawable.f_br,
    "ca" to R.drawable.f_ca,
    "ch" to R.drawable.f_ch,
    "cl" to R.drawable.f_cl,
    "co" to R.drawable.f_co,
    "de" to R.drawable.f_de,
    "eg" to R.drawable.f_eg,
    "es" to R.drawable.f_es,
    "fi" to R.drawable.f_fi,
    "fr" to R.drawable.f_fr,
    "gb" to R.drawable.f_gb,
    "gr" to R.drawable.f_gr,
    "hk" to R.drawable.f_hk,
    "id" to R.drawable.f_id,
    "ie" to R.drawable.f_ie,
    "in" to R.drawable.f_in,
    "it" to R.drawable.f_it,
    "jp" to R.drawable.f_jp,
    "kh" to R.drawable.f_kh,
    "kr" to R.drawable.f_kr,
    "kw" to R.drawable.f_kw,
    "la" to R.drawable.f_la,
    "lu" to R.drawable.f_lu,
    "mo" to R.drawable.f_mo,
    "mx" to R.drawable.f_mx,
    "my" to R.drawable.f_my,
    "nl" to R.drawable.f_nl,
    "om" to R.drawable.f_om,
    "ph" to R.drawable.f_ph,
    "pk" to R.drawable.f_pk,
    "pt" to R.drawable.f_pt,
    "qa" to R.drawable.f_qa,
    "ru" to R.drawable.f_ru,
    "sa" to R.drawable.f_sa,
    "sg" to R.drawable.f_sg,
    "th" to R.drawable.f_th,
    "tr" to R.drawable.f_tr,
    "tw" to R.drawable.f_tw,
    "us" to R.drawable.f_us,
    "vn" to R.drawable.f_vn,
    "za" to R.drawable.f_za,
    "smart" to R.drawable.f_smart
)

/**
 * Lookup is case-insensitive, so "US" becomes "us" and yields f_us; unknown codes fall back to
 * f_smart.
 */
fun getFlagResource(name: String) =
        flagResources.get(name.lowercase(Locale.ROOT))
                 ?:
        R.drawable.f_smart

@Suppress("MagicNumber")
fun Int.colorForLevel() = when {
    this > 350 -> Color.parseColor("#E00D0D")
    this > 250 -> Color.parseColor("#EDAA20")
    else       -> Color.parseColor("#00bd00")
}

@JvmName("colorForLevelOf")
fun colorForLevel(level: Int) = level.colorForLevel()

fun String.logAdMessage() {
    // Ad logging (tag "AD-LOG") produces no output.
}

@JvmName("logAdMessageOf")
fun logAdMessage(msg: String) = msg.logAdMessage()

/**
 * Sends the event under name with the bundle as its parameters through the default Firebase
 * Analytics instance.
 */
fun logAnalyticsEvent(bundle: Bundle, name: String) {
    Firebase.analytics.apply {
        logEvent(name, bundle)
        bundle.toString()
    }
}
