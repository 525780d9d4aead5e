package com.elmerio.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.elmerio.helpers.ViewUtils

/** A TextView in the icon font: each private-use character is an icon. */
class ElmerioIcons(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    init {
        // Replaces any XML typeface; the text must be the font's icon characters.
        typeface = ViewUtils.font(context, "sallaicons.ttf")
    }
}
