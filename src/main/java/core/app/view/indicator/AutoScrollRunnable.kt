package core.app.view.indicator

import android.os.Handler
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elmerio.view.indefinitePagerIndicator.PagerIndicator

/** Moves the slider one page on (back to the first after the last) every 5 s while auto-scroll is on. */
class AutoScrollRunnable(
    private val indicator: PagerIndicator,
    private val slider: RecyclerView?,
    private val count: Int,
    private val handler: Handler
) : Runnable {

    init {
        indicator.autoScroll = true
    }

    override fun run() {
        val slider = slider ?: return
        // Without a linear layout manager the loop ends here and is not posted again.
        val page = (slider.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: return
        if (indicator.autoScroll && count > 0) slider.smoothScrollToPosition((page + 1) % count)
        // It reposts even while paused, so auto-scroll resumes without a restart. With 4 pages,
        // page 3 wraps to 0.
        handler.postDelayed(this, 5000)
    }
}
