package app.base.ui

import android.widget.FrameLayout
import android.widget.LinearLayout
import app.common.ui.LayoutSize

/** Layout params built in code; a NONE size takes the pixel value instead. */
object LayoutFactory {

    @JvmStatic
    @JvmOverloads
    fun linearParams(
        width: LayoutSize = LayoutSize.NONE, height: LayoutSize = LayoutSize.NONE,
        widthPx: Int = 0, heightPx: Int = 0, weight: Float = 0f
    ): LinearLayout.LayoutParams = LinearLayout.LayoutParams(size(width, widthPx), size(height, heightPx), weight)

    @JvmStatic
    @JvmOverloads
    fun frameLayoutParams(
        width: LayoutSize = LayoutSize.NONE, height: LayoutSize = LayoutSize.NONE,
        widthPx: Int = 0, heightPx: Int = 0, gravity: Int = -1
    ): FrameLayout.LayoutParams = FrameLayout.LayoutParams(size(width, widthPx), size(height, heightPx), gravity)

    private fun size(size: LayoutSize, px: Int) = if (size == LayoutSize.NONE) px else size.value
}
