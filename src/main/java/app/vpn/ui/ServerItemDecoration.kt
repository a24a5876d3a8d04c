/*
 * Spaces grid items laid out in two columns, so each item's outer edge gets twice the gap of its
 * inner edge.
 */
package app.vpn.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ServerItemDecoration(private val spacing: Int) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        // With spacing 8, position 3 is column 1 and gets left 8 and right 16, while position 2
        // gets left 16 and right 8. NO_POSITION (-1) gives -1, which matches neither branch, so
        // the offsets stay as passed in.
        val columnIndex = position % 2
        if (columnIndex == 1) {
            outRect.left = this.spacing
            outRect.top = this.spacing
            outRect.right = this.spacing * 2
            outRect.bottom = this.spacing
        } else if (columnIndex == 0) {
            outRect.left = this.spacing * 2
            outRect.top = this.spacing
            outRect.right = this.spacing
            outRect.bottom = this.spacing
        }
    }
}
