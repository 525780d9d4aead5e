/*
 * Builds LinearLayout, FrameLayout and ConstraintLayout params from a LayoutSize or a pixel size,
 * all through size(). It ties constraint sides by copying a ConstraintLayout's constraints into a
 * ConstraintSet, changing one of them and writing them back.
 */
package app.base.ui

import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.common.ui.LayoutSize

/** Layout params built in code; a NONE size takes the pixel value instead. */
object LayoutFactory {

    /**
     * With the defaults this gives 0 by 0 px and no weight. For example, NONE, FILL, 0, 0, 1f
     * gives width 0, match-parent height and weight 1, which is an even share of a horizontal bar.
     */
    @JvmStatic
    @JvmOverloads
    fun linearParams(
        width: LayoutSize = LayoutSize.NONE, height: LayoutSize = LayoutSize.NONE,
        widthPx: Int = 0, heightPx: Int = 0, weight: Float = 0f
    ): LinearLayout.LayoutParams = LinearLayout.LayoutParams(size(width, widthPx), size(height, heightPx), weight)

    /**
     * A gravity of -1 is the params' own unset value, so the child takes the frame's default
     * placement.
     */
    @JvmStatic
    @JvmOverloads
    fun frameLayoutParams(
        width: LayoutSize = LayoutSize.NONE, height: LayoutSize = LayoutSize.NONE,
        widthPx: Int = 0, heightPx: Int = 0, gravity: Int = -1
    ): FrameLayout.LayoutParams = FrameLayout.LayoutParams(size(width, widthPx), size(height, heightPx), gravity)

    @JvmStatic
    @JvmOverloads
    fun constraintParams(
        width: LayoutSize = LayoutSize.NONE, height: LayoutSize = LayoutSize.NONE, widthPx: Int = 0, heightPx: Int = 0
    ): ConstraintLayout.LayoutParams = ConstraintLayout.LayoutParams(size(width, widthPx), size(height, heightPx))

    /** Ties [side] of the view [viewId] to [targetSide] of [targetId] (0: the parent), [margin] px apart. */
    @JvmStatic
    @JvmOverloads
    fun connect(layout: ConstraintLayout, viewId: Int, targetId: Int, side: Int, targetSide: Int, margin: Int = 0) =
        ConstraintSet().apply {
            // Cloning first carries over the layout's current constraints, so applyTo changes only
            // this one link.
            clone(layout)
            connect(viewId, side, if (targetId == 0) ConstraintSet.PARENT_ID else targetId, targetSide, margin)
            applyTo(layout)
        }

    /**
     * A NONE size uses the pixel value, so NONE with 0 px gives 0. FILL and WRAP give -1 and -2,
     * the platform's match-parent and wrap-content values, and they ignore the pixels.
     */
    private fun size(size: LayoutSize, px: Int) = if (size == LayoutSize.NONE) px else size.value
}
