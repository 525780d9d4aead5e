package app.core.view.recycler.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Space around each item, in px: top, bottom, start, end ([mode] 1: none above the first item). */
class SpacingItemDecoration @JvmOverloads constructor(private val spacing: IntArray, private val mode: Int = 0) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // spacing needs at least four entries: top, bottom, start, end. In RTL the start is the
        // right side, so spacing[2] goes right and spacing[3] goes left.
        val rtl = parent.layoutDirection == View.LAYOUT_DIRECTION_RTL
        outRect.set(
            if (rtl) spacing[3] else spacing[2], if (mode == 1 && parent.getChildAdapterPosition(view) == 0) 0 else spacing[0],
            if (rtl) spacing[2] else spacing[3], spacing[1]
        )
    }
}
