package com.fenrivia.sfs.vpn.api

import app.vpn.ui.VpnConfig
import java.net.URL

object CountryCheck {
    /**
     * Any failure to fetch or read the response is swallowed by runCatching, and neither flag is
     * set then.
     */
    suspend fun run() {
        runCatching {
            URL("https://ipinfo.io/json").openStream().use { stream ->
                val responseText  = String(stream.readBytes())
                // Allowed only when the response names none of the listed countries
                VPNApp.allowCountry = !VpnConfig.blockedCountries.split(",").any { responseText.contains("\"$it\"", ignoreCase = true) }
                VPNApp.countryChecked = true
            }
        }
    }
}
