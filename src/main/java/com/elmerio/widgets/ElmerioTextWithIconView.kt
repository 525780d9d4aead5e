/*
 * Builds a horizontal row of a title text view and an icon text view separated by an empty spacer
 * view whose left margin sets the gap between them. Everything is configured once in init from
 * styled attributes: text size, texts, weight, colors, child order and gravity. The internal
 * setters later change the title, icon, gap or colors without rebuilding the row.
 */
package com.elmerio.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.base.ui.LayoutFactory
import app.common.ui.LayoutSize
import com.elmerio.helpers.ViewUtils.getPrimaryDarkColor
import com.elmerio.helpers.dpToPx
import com.elmerio.helpers.makeBold
import com.elmerio.helpers.makeSemaBold
import com.elmerio.helpers.makeTransparent
import core.app.Styleable

class ElmerioTextWithIconView(context : Context, attrs : AttributeSet?) : LinearLayout(context, attrs, 0){

    /**
     * Exposed as plain Java fields so callers can style the three children directly.
     */
    @JvmField
    val titleView: ElmerioTextView
    @JvmField
    val iconView:ElmerioIcons
    @JvmField
    val spaceView:View

    init {
        titleView = ElmerioTextView(context, null).apply {
            includeFontPadding = false
            layoutParams = LayoutFactory.linearParams(LayoutSize.WRAP, LayoutSize.WRAP)
        }

        spaceView = View(context).apply {
            layoutParams = LayoutFactory.linearParams()
        }

        iconView = ElmerioIcons(context, null).apply {
            gravity = Gravity.CENTER
            layoutParams = LayoutFactory.linearParams(LayoutSize.WRAP, LayoutSize.WRAP)
        }

        // Attributes are read by index within Styleable.textWithIconView, and this array must stay
        // open until the final read before recycle at the end of init.
        val attributes = context.theme.obtainStyledAttributes( attrs, Styleable.textWithIconView, 0, 0)
        // One index sets both sizes so title and icon stay equal; without it both get 14.
        titleView.textSize = attributes.getFloat(10, 14f)
        iconView.textSize = attributes.getFloat(10, 14f)

        titleView.text = attributes.getString(8)

        if (attributes.getBoolean(6, false))
            titleView.makeBold()
        else
            titleView.makeSemaBold()

        // The first true flag wins, so transparency beats the dark primary color. Otherwise the
        // icon falls back to the title color: with only a red title color set, the icon is red
        // too, and with neither set both are black.
        when {
            attributes.getBoolean(2, false) -> { titleView.makeTransparent() ; iconView.makeTransparent() }
            attributes.getBoolean(1, false) -> {titleView.setTextColor(getPrimaryDarkColor()) ; iconView.setTextColor(
                getPrimaryDarkColor()
            ) }
            else -> {
                val titleColor = attributes.getColor(9, Color.BLACK)
                titleView.setTextColor(titleColor)
                iconView.setTextColor(attributes.getColor(4, titleColor))
            }
        }

        iconView.text = attributes.getString(3)

        //this part to make view responding to Layout Direction
        orientation = HORIZONTAL
        // True keeps content start-aligned and vertically centered; false centers it both ways.
        gravity = if (attributes.getBoolean(7, false))
                    Gravity.START or Gravity.CENTER_VERTICAL
                  else
                    Gravity.CENTER

        // True puts the icon before the title; the spacer always sits between them.
        if (attributes.getBoolean(5, false)){
            addView(iconView)
            addView(spaceView)
            addView(titleView)
        }else {
            addView(titleView)
            addView(spaceView)
            addView(iconView)
        }

        // Only the left margin carries the gap, converted from dp; the default of 0 leaves no gap.
        spaceView.layoutParams = (spaceView.layoutParams as ViewGroup.MarginLayoutParams).apply { setMargins(dpToPx(attributes.getFloat(0, 0f)), 0, 0 ,0) }
        attributes.recycle()
    }


    /**
     * Custom Method for handling title text
     */
    internal fun setTitle(title: String?) {
        titleView.text = title
    }

    /**
     * Custom Method for handling icon text
     */
    internal fun setIcon(icon: String?) {
        iconView.text = icon
    }

    /**
     * Custom Method for handling space
     */
    internal fun setSpace(space:Float) {
        // Same margin logic as init; assigning the params again makes the new gap take effect.
        spaceView.layoutParams = (spaceView.layoutParams as ViewGroup.MarginLayoutParams).apply { setMargins(dpToPx(space), 0, 0 ,0)}
    }

    /**
     * Custom Method to set title color Dynamically
     */
    internal fun setTitleColor(color: Int){
        titleView.setTextColor(color)
    }

    /**
     * Custom Method to set icon color Dynamically
     */
    internal fun setIconColor(color:Int) {
        // Set independently here, unlike init, where the icon color can follow the title color.
        iconView.setTextColor(color)
    }
}
