// Stand-in: the code's readable name for the view-binding library's child lookup (ViewBindings.findChildViewById).
package viewlookup

import android.view.View
import androidx.viewbinding.ViewBindings

object ViewBinder {
    fun <T : View> findView(rootView: View, id: Int): T? = ViewBindings.findChildViewById(rootView, id)
}
