package core.app.view.emptystate

import android.view.View

/**
 * One stateless listener that every view can share.
 */
object ClickListeners {
    /** Takes a click and does nothing, so it does not reach the views below. */
    @JvmField
    val DEFAULT_CLICK = View.OnClickListener { }
}
