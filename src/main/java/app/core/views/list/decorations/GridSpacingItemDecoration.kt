package app.core.views.list.decorations

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/** Space above a grid's first row, in px, so its cards do not touch what is above the list. */
class GridSpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // A layout manager that is not a staggered grid counts as one column, so only position 0
        // gets the space.
        val columns = (parent.layoutManager as? StaggeredGridLayoutManager)?.spanCount ?: 1
        // With 2 columns, positions 0 and 1 get the top space.
        if (parent.getChildAdapterPosition(view) in 0 until columns) outRect.top = spacing
    }
}
