package app.common.views.tabs

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import app.base.ui.LayoutFactory
import app.common.ui.LayoutSize
import app.core.utils.BackgroundFactory
import com.elmerio.helpers.ViewUtils

/** One tab of a TabView; the tabs share the bar's width. */
class TabItemView(context: Context) : AppCompatTextView(context) {

    init {
        gravity = Gravity.CENTER
        // Zero width with weight 1 makes every tab the same width; each fills the bar's height.
        layoutParams = LayoutFactory.linearParams(LayoutSize.NONE, LayoutSize.FILL, 0, 0, 1f)
        ViewUtils.applyFont(this)
        setTextColor(Color.BLACK)
        val padding = ViewUtils.dpToPx(this, 8f)
        setPadding(padding, padding, padding, padding)
    }

    /** The selected look: a main-colour pill with text that reads on it. */
    fun select() {
        val color = ViewUtils.getPrimaryColor()
        setTextColor(ViewUtils.textColorOn(color))
        // An 8dp radius in the main colour, with the text colour chosen to read on it.
        background = BackgroundFactory.create(cornerRadius = ViewUtils.dpToPxFloat(this, 8f), backgroundColor = color)
    }
}
