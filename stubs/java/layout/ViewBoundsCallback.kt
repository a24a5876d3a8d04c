// Stand-in for RecyclerView's ViewBoundsCheck.Callback (package-private): parent and child edges.
package layout

import android.view.View

interface ViewBoundsCallback {
    fun getParentStart(): Int
    fun getParentEnd(): Int
    fun getChildAt(index: Int): View
    fun getChildStart(view: View): Int
    fun getChildEnd(view: View): Int
}
