package app.vpn.ui

import app.flowops.FlowWrapper
import kotlinx.coroutines.CoroutineScope

class PrefLoadCoroutine : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val data = ServerRepository.serverStore.data
        // Suspends while the store keeps emitting; each resulting value goes to CacheEntryRemover.
        com.google.android.gms.internal.measurement.b_2(
            6,
            FlowWrapper(
                data,
                false
            ),
            ErrorHandlingCoroutine(
                3,
                null
            )
        ).collect(CacheEntryRemover)
    }
}
