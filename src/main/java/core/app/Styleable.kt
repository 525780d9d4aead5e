package core.app

import com.elmerio.optique.R

/** Attribute sets of the custom views, each in the index order its view reads. */
object Styleable {
    /**
     * Each array's order sets the indices its view reads; reordering changes them all.
     */
    @JvmField
    val EmptyStateView = intArrayOf(
        R.attr.esv_showMessage, R.attr.esv_iconCode, R.attr.esv_iconSize, R.attr.esv_icon,
        R.attr.esv_message, R.attr.esv_title, R.attr.esv_titleColor
    )

    @JvmField
    val textWithIconView = intArrayOf(
        R.attr.tiv_space, R.attr.tiv_primaryDark, R.attr.tiv_transparent, R.attr.tiv_icon,
        R.attr.tiv_iconColor, R.attr.tiv_iconAtStart, R.attr.tiv_bold, R.attr.tiv_alignStart,
        R.attr.tiv_title, R.attr.tiv_titleColor, R.attr.tiv_textSize
    )
}
