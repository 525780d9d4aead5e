/*
 * Applies the store font once, when the field is built, so each instance shows it without any code
 * in the screen.
 */
package com.elmerio.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.elmerio.helpers.ViewUtils

/** An EditText in the store's font. */
class ElmerioEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {
    init {
        ViewUtils.applyFont(this)
    }
}
