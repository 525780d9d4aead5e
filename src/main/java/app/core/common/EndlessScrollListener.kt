package app.core.common

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/** Asks for the next page when the list scrolls within [threshold] items of its end. */
abstract class EndlessScrollListener @JvmOverloads constructor(
    private val layoutManager: RecyclerView.LayoutManager,
    private val threshold: Int = 5
) : RecyclerView.OnScrollListener() {

    abstract fun isLastPage(): Boolean
    abstract fun isLoading(): Boolean
    abstract fun loadMore()

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // A listener whose layout manager the list no longer uses stays silent.
        if (recyclerView.layoutManager !== layoutManager) return
        val last = when (val lm = layoutManager) {
            is LinearLayoutManager -> lm.findLastVisibleItemPosition()
            is StaggeredGridLayoutManager -> lm.findLastVisibleItemPositions(null).maxOrNull() ?: 0
            else -> return
        }
        // isLoading stops the many scroll events from asking again. Example: threshold 5, 20
        // items, last visible 15 gives 15 + 5 ≥ 20, so the next page loads.
        if (!isLoading() && !isLastPage() && last + threshold >= layoutManager.itemCount) loadMore()
    }
}
