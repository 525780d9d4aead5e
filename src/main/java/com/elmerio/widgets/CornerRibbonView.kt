/*
 * Draws a triangle-edged band across the top corner of the view's square, with the text rotated
 * along it. setRibbonText stores the text, direction and size and invalidates. onDraw takes the
 * band thickness from the text size and mirrors the drawing when right-to-left.
 */
package com.elmerio.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.elmerio.helpers.ViewUtils

/** A diagonal ribbon across the top corner (top left, or top right when right-to-left) with a short text. */
class CornerRibbonView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var text = ""
    private var isRtl = false
    private val band = Paint(Paint.ANTI_ALIAS_FLAG)
    private val label = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val path = Path()

    fun setRibbonText(text: String, isRtl: Boolean, textSize: Float) {
        this.text = text
        this.isRtl = isRtl
        label.textSize = textSize
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = minOf(width, height).toFloat()
        // Nothing is drawn for empty text or a zero-sized view.
        if (text.isEmpty() || size == 0f) return
        // The factor 1.41 turns thickness into the offset along each axis of a 45° band. For
        // example, text size 20 gives thickness 32 and offset 45.1. In a 100 px view the band runs
        // from (0,54.9)/(54.9,0) to (0,100)/(100,0).
        val thickness = label.textSize * 1.6f
        canvas.save()
        // Mirroring around the horizontal centre moves the same path to the top right.
        if (isRtl) canvas.scale(-1f, 1f, width / 2f, 0f)
        path.reset()
        path.moveTo(0f, size - thickness * 1.41f)
        path.lineTo(size - thickness * 1.41f, 0f)
        path.lineTo(size, 0f)
        path.lineTo(0f, size)
        path.close()
        band.color = ViewUtils.getPrimaryColor()
        canvas.drawPath(path, band)
        label.color = ViewUtils.textColorOn(band.color)
        // 0.7 is half of 1.41, which puts the centre on the band's midline. With size 100 and
        // thickness 32 this gives 38.8, and 38.8 + 38.8 = 77.6, close to the midline's 77.4.
        val centre = (size - thickness * 0.7f) / 2f
        canvas.rotate(-45f, centre, centre)
        // Mirrors the text back so it does not read reversed in right-to-left.
        if (isRtl) canvas.scale(-1f, 1f, centre, centre)
        // Subtracting half of ascent plus descent centres the glyphs vertically on the midline.
        canvas.drawText(text, centre, centre - (label.descent() + label.ascent()) / 2f, label)
        canvas.restore()
    }
}
