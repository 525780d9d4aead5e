package com.elmerio.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity

/** A button label in the store's font; screens give it its background. */
class ElmerioButtonView(context: Context, attrs: AttributeSet?) : ElmerioTextView(context, attrs) {
    init {
        gravity = Gravity.CENTER
        // Clickable, so touches stop here instead of reaching the parent.
        isClickable = true
    }
}
