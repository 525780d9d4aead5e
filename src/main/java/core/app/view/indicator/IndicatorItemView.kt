/*
 * Draws one slider dot whose width, shape and colour are all set again by each setSelectedState
 * call, from the app settings and the selected flag.
 */
package core.app.view.indicator

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.core.utils.BackgroundFactory
import com.elmerio.helpers.ViewUtils
import com.elmerio.model.appArchitecture.ComponentsStyle
import com.elmerio.model.singleton.AppSettingsHolder
import com.elmerio.optique.R

/** A slider dot: the main colour when selected (and twice as wide with the animated style), grey otherwise. */
class IndicatorItemView(context: Context) : View(context) {

    private val size = ViewUtils.dpToPx(this, 8f)

    init {
        layoutParams = ViewGroup.LayoutParams(size, size)
    }

    fun setSelectedState(selected: Boolean) {
        val holder: AppSettingsHolder.Companion = AppSettingsHolder.Companion
        val wide = selected && holder.getInstance().`getSliderIndicatorType$app_automation_appRelease`() == ComponentsStyle.IndicatorType.dotedAnimation
        // With an 8 dp dot, a wide selected dot is 16 dp by 8 dp. Every other call sets the width
        // back to 8 dp, so reusing the dot undoes an earlier widening.
        layoutParams = layoutParams.apply { width = if (wide) size * 2 else size }
        val color = if (selected) ViewUtils.getPrimaryColor() else ViewUtils.getColor(this, R.color.light_border)
        // A corner radius equal to the full size rounds the ends of both the square and the wide
        // dot.
        background = BackgroundFactory.create(cornerRadius = size.toFloat(), backgroundColor = color)
        isSelected = selected
    }
}
