package app.core.screens.fragments.sub.category

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.core.common.EndlessScrollListener
import app.core.common.results.AnalyticsResult
import com.elmerio.controller.fragments.sub.productsCategory.ProductsCategoryFragment
import com.elmerio.model.components.Pagination
import com.elmerio.model.components.ProductsCategory
import com.elmerio.model.enums.FragmentFunctionType
import com.elmerio.optique.R

/** Pages the product list in its list layout, until the last page. */
class ListPaginationScrollListener(
    @Suppress("UNUSED_PARAMETER") layoutManager: LinearLayoutManager,
    listLayoutManager: LinearLayoutManager,
    private val fragment: ProductsCategoryFragment
) : EndlessScrollListener(listLayoutManager) {
    /**
     * A page without a next link is the last; no more loads are asked after it.
     */
    override fun isLastPage() = fragment.viewModel.pagination.next == null
    /**
     * While true, scrolling asks for no page.
     */
    override fun isLoading() = fragment.viewModel.loading
    override fun loadMore() {
        val viewModel = fragment.viewModel
        // Set before the request, so scroll events during it do not ask for the same page again.
        viewModel.loading = true
        // Advanced before the load, because loadProducts reads the page from this pagination.
        viewModel.pagination.currentPage++
        fragment.loadProducts(fragment.sortId, viewModel.pagination)
    }
}

/** Pull to refresh: the list again from its first page, in the same order. */
class ProductsRefreshListener(
    @Suppress("UNUSED_PARAMETER") swipeRefresh: SwipeRefreshLayout,
    private val fragment: ProductsCategoryFragment
) : SwipeRefreshLayout.OnRefreshListener {
    /**
     * A fresh Pagination starts again from its first page, and sortId keeps the order.
     */
    override fun onRefresh() = fragment.loadProducts(fragment.sortId, Pagination())
}

/**
 * The product list's result listener: the spinner and loader follow the requests, failures show
 * the server's text, a page brings its sort options, a favourite change and an added product are
 * confirmed (the cart is kept for the cart tab).
 */
class ProductsResponseListener(private val fragment: ProductsCategoryFragment) : (AnalyticsResult<*>) -> Unit {
    /**
     * Receives every state of every product request the list makes.
     */
    override fun invoke(result: AnalyticsResult<*>) {
        val callback = fragment.callback
        // Favourite changes and adding to the cart use the blocking loader. List pages use the
        // pull spinner.
        val list = result.requestType != 3 && result.requestType != 12 && result.requestType != 13
        // Null once the view is gone; the spinner steps are then skipped.
        val spinner = fragment.findCachedViewById(R.id.swipe_refresh) as SwipeRefreshLayout?
        when (result.status) {
            AnalyticsResult.Status.IN_PROGRESS ->
                if (list) spinner?.isRefreshing = true else callback?.onFragmentFunction(FragmentFunctionType.ShowLoader, null)
            AnalyticsResult.Status.COMPLETE -> {
                // Both indicators are hidden on COMPLETE whatever the request, so neither stays
                // up.
                spinner?.isRefreshing = false
                callback?.onFragmentFunction(FragmentFunctionType.HideLoader, null)
            }
            AnalyticsResult.Status.FAILED ->
                callback?.onFragmentFunction(FragmentFunctionType.ShowElmerioFailedToast, result.alertMessage)
            AnalyticsResult.Status.SUCCESS -> when (result.requestType) {
                12, 13 -> {
                    // Both adapters are redrawn so the changed heart shows wherever the product is
                    // listed.
                    fragment.viewModel.productsAdapter.notifyDataSetChanged()
                    fragment.viewModel.footerAdapter.notifyDataSetChanged()
                    // true for an added favourite, false for a removed one.
                    ProductsCategoryFragment.showFavoriteToast(fragment, result.requestType == 12)
                }
                // UpdateBadgeCounter reads the count the cart request already stored.
                3 -> {
                    callback?.onFragmentFunction(FragmentFunctionType.UpdateBadgeCounter, null)
                    callback?.onFragmentFunction(FragmentFunctionType.ShowElmerioSuccessToast, result.alertMessage)
                }
                else -> (result.data as ProductsCategory).sortOptions?.let {
                    // The options are replaced, not merged with the last page's.
                    fragment.sortOptions.clear()
                    fragment.sortOptions.addAll(it)
                }
            }
        }
    }
}
