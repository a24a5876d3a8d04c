// Stand-in for androidx.activity.ComponentActivity.Api33Impl (package-private): hands on to Activity.getOnBackInvokedDispatcher.
package app.activity

import android.app.Activity
import android.window.OnBackInvokedDispatcher

object Api33Impl {
    fun getOnBackInvokedDispatcher(activity: Activity): OnBackInvokedDispatcher = activity.onBackInvokedDispatcher
}
