package com.elmerio.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.elmerio.helpers.ViewUtils

/** A TextView in the store's font (bold stays bold). */
open class ElmerioTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    init {
        // Keeps the style from XML, so bold stays bold; 0 is normal.
        ViewUtils.applyFont(this, typeface?.style ?: 0)
    }
}
