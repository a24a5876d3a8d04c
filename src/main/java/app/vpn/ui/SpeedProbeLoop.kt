package app.vpn.ui

import java.net.HttpURLConnection
import java.net.URL
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Tries remainingUrls in random order until one opens a stream, then keeps reading until probeStopped is
 * set.
 */
suspend fun speedProbeLoop() {
    val remainingUrls = ArrayList(SpeedProbeState.urls)
    while(!SpeedProbeState.probeStopped && remainingUrls.isNotEmpty()){
        try {
            val url = remainingUrls.removeAt(Random.nextInt(SpeedProbeState.urls.size))
            val connection = URL(url).openConnection() as HttpURLConnection

            connection.readTimeout = 5_000
            connection.connectTimeout = 5_000

            connection.connect()

            // Reading responseCode waits for the response headers before the body is opened.
            connection.responseCode

            connection.inputStream.use { stream ->
                if (remainingUrls.isNotEmpty()){
                    // Once a stream opens, no other url is tried, even if this one fails later.
                    remainingUrls.clear()
                }
                // The sampler starts only once data is flowing, so its first sample covers the
                // download.
                SpeedProbeState.scope.launch(Dispatchers.IO) { trafficSampler() }

                val buffer = ByteArray(16384)
                while (!SpeedProbeState.probeStopped) {
                    // The bytes are thrown away; only the traffic they cause is measured.
                    stream.read(buffer)
                }
            }

            connection.disconnect()
        } catch (throwable: Throwable) {
            // A failing url is skipped and the loop tries another one.
        }
    }
    // Also set when every url fails, so the code waiting on it is released.
    SpeedProbeState.probeStopped = true
}
