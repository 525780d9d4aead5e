package core.app.view.indicator

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import com.elmerio.view.indefinitePagerIndicator.PagerIndicator

/** Pauses the auto-scroll while a finger is on the slider; the slider still gets the touch. */
class IndicatorTouchListener(private val indicator: PagerIndicator) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // Cancel resumes too, so a gesture a parent takes over does not leave auto-scroll
            // paused.
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> indicator.autoScroll = false
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> indicator.autoScroll = true
        }
        // False leaves the touch to the slider, so dragging still scrolls it.
        return false
    }
}
