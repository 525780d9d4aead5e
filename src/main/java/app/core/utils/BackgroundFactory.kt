package app.core.utils

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable

/** Rounded rectangle backgrounds drawn in code. */
object BackgroundFactory {

    /** A rectangle with a stroke when [strokeWidth] > 0 and a fill when [backgroundColor] is not 0. */
    @JvmStatic
    @JvmOverloads
    fun create(strokeWidth: Int = 0, strokeColor: Int = 0, cornerRadius: Float = 0f, backgroundColor: Int = 0): GradientDrawable =
        rounded(GradientDrawable.RECTANGLE, strokeWidth, strokeColor, cornerRadius).apply {
            // Only a non-zero color is set, so 0 (fully transparent) leaves the shape with no fill
            // at all rather than a transparent one.
            if (backgroundColor != 0) color = ColorStateList.valueOf(backgroundColor)
        }

    /** A shape with a stroke and corners, without a fill. */
    @JvmStatic
    fun rounded(shape: Int, strokeWidth: Int, strokeColor: Int, cornerRadius: Float): GradientDrawable =
        GradientDrawable().apply {
            this.shape = shape
            // A width of 0 or less adds no stroke, and strokeColor is then ignored.
            if (strokeWidth > 0) setStroke(strokeWidth, strokeColor)
            this.cornerRadius = cornerRadius
        }
}
