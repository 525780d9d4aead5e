package com.elmerio.helpers

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.core.graphics.ColorUtils

/** Kotlin forms of the [ViewUtils] helpers. */
fun View.dpToPx(dp: Float): Int = ViewUtils.dpToPx(this, dp)

fun TextView.makeBold() = ViewUtils.applyFont(this, Typeface.BOLD)

/** The app font at weight 600. */
fun TextView.makeSemaBold() {
    ViewUtils.applyFont(this)
    typeface = Typeface.create(typeface, 600, false)
}

/** Half-transparent text, for secondary labels. */
fun TextView.makeTransparent() = setTextColor(ColorUtils.setAlphaComponent(currentTextColor, 0x80))
