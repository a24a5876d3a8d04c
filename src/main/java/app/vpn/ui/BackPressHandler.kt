/*
 * One callback class serves several unrelated targets. It picks its behaviour from id and casts
 * target to the type that branch expects, so a mismatched id and target pair throws
 * ClassCastException. Branch 0 gives haptic feedback and shows a wait toast on the speed loading
 * screen. Branch 1 hands off to the VPN activity's back handling. Branch 2 shuts down a
 * DataStoreImpl, with the argument as an optional failure. The file-level suppression is what lets
 * branch 2 use DataStore's internal types.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.vpn.ui

import android.widget.Toast
import androidx.datastore.core.DataStoreImpl
import androidx.datastore.core.DataStoreInMemoryCache
import androidx.datastore.core.Final
import com.fenrivia.sfs.vpn.SpeedLoadingActivity
import com.fenrivia.sfs.vpn.api.performHaptic

internal class BackPressHandler(
    private val id: Int,
    private val target: Any,
) : Function1<Any?, Any> {
  override fun invoke(p1: Any?) =
      when (id) {
        0 -> {
          val activity = target as SpeedLoadingActivity
          performHaptic(activity.viewBinding.loadingAnim)
          Toast.makeText(
                  activity,
                  "Please wait a moment, the process will be completed soon!",
                  Toast.LENGTH_SHORT)
              .show()
        }
        1 -> (target as BaseVpnActivity<*>).handleBackPress()
        2 -> {
          val throwable = p1 as Throwable?
          @Suppress("UNCHECKED_CAST")
          val holder = target as DataStoreImpl<Any?>
          // A non-null throwable is stored as the in-memory cache's Final state. A null argument
          // leaves the cache as it is.
          if (throwable != null) holder.privateField<DataStoreInMemoryCache<Any?>>("inMemoryCache").tryUpdate(Final(throwable))
          // Reading storageConnection directly would create the lazy connection only to close it,
          // so the delegate is checked first.
          if (holder.privateField<Lazy<*>>("storageConnectionDelegate").isInitialized()) holder.storageConnection.close()
          Unit
        }
        else -> {
          val throwable = p1 as Throwable?
          (target as u4.h_2).b()
        }
      }
}

// DataStoreImpl keeps these fields private, and the compiler makes no accessor for another module's
// private members, so the merged library lambda above reads them reflectively.
@Suppress("UNCHECKED_CAST")
private fun <T> DataStoreImpl<Any?>.privateField(name: String): T =
    DataStoreImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.get(this) as T
