/*
 * Pads only the list's last item, leaving every other item's offsets untouched.
 */
package app.core.views.list.decorations

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Space below a list's last item, in px. */
class BottomSpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The last position is taken from state.itemCount, the count for the current layout pass.
        if (parent.getChildAdapterPosition(view) == state.itemCount - 1) outRect.bottom = spacing
    }
}
