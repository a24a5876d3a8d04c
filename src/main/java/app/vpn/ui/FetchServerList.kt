/*
 * Fetches the server list. Device info is encoded through VpnProfile.data, Base64-wrapped and
 * posted over HTTPS, and the decoded reply is saved. An empty reply or a non-200 status falls back
 * to remote config, and a thrown error is retried.
 */
package app.vpn.ui

import android.os.SystemClock
import android.util.Base64
import com.fenrivia.sfs.vpn.api.VpnProfile
import kotlinx.coroutines.CoroutineScope
import java.net.URL
import java.nio.charset.StandardCharsets
import javax.net.ssl.HttpsURLConnection

suspend fun fetchServerList(scope: CoroutineScope) {
    // Up to three tries, 500 ms apart, and only when the request throws.
    var attempts = 3
    // Device info is built once and reused by every attempt.
    val deviceInfo = VpnConfig.buildDeviceInfo()

    // Only failed requests are retried; a non-200 reply falls back to the remote config
    while (attempts > 0) {
        val outcome = runCatching {
            // connect runs before the body is written; the 15 s limits apply to connecting and to
            // each read.
            val connection = (URL("https://android.service.example/vls").openConnection() as HttpsURLConnection).apply {
                requestMethod = "POST"
                doInput = true
                doOutput = true
                connectTimeout = 15000
                readTimeout = 15000
                connect()
            }

            connection.outputStream.use {
                // Base64.DEFAULT adds line breaks to the encoded body; closing the stream after
                // the write ends the request body.
                it.write(Base64.encode(VpnProfile.data(deviceInfo.toByteArray(StandardCharsets.UTF_8), null), Base64.DEFAULT))
            }

            // This yields Unit, not null, so the loop counts a non-200 reply as answered and calls
            // initRemoteConfig without retrying.
            if (connection.responseCode != HttpsURLConnection.HTTP_OK) return@runCatching

            val response = connection.inputStream.use { stream ->
                val bytes = stream.readBytes()
                String(bytes, StandardCharsets.UTF_8)
                // The reply is Base64-decoded and passed as the second argument of
                // VpnProfile.data; on send, the plaintext goes in the first.
                String(VpnProfile.data(null, Base64.decode(bytes, Base64.DEFAULT)), StandardCharsets.UTF_8)
            }

            // An empty decoded reply still counts as answered and uses remote config instead of
            // saving.
            if (response.isNotEmpty()) ServerRepository.saveServers(response) else VpnConfig.initRemoteConfig()
            // This non-local return leaves fetchServerList entirely and skips the fallback after the
            // loop.
            return
        }.getOrNull()

        // After three failures the loop ends with neither saveServers nor initRemoteConfig called.
        if (outcome == null) {
            // Each thrown try uses one attempt and then pauses 500 ms; SystemClock.sleep blocks
            // the thread and ignores interrupts.
            attempts--
            runCatching { SystemClock.sleep(500) }
            continue
        }

        VpnConfig.initRemoteConfig()
        break
    }
}
