/*
 * Drives infinite scrolling of the products grid. The base listener reads the view model's next
 * link and loading flag, and loadMore asks the fragment for the following page.
 */
package com.elmerio.controller.fragments.restaurant.menu

import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.core.common.EndlessScrollListener

class ProductsPaginationListener(
    lManager: StaggeredGridLayoutManager
    , threshold: Int, private val fragment: ProductsRestaurantFragment
) :
    EndlessScrollListener(lManager, threshold) {
    override fun isLastPage(): Boolean = fragment.viewModel.pagination.next == null
    override fun isLoading(): Boolean = fragment.viewModel.loading

    override fun loadMore() {
        // Stays true until a response with data reaches the fragment's applyProductsCategory,
        // which resets it.
        fragment.viewModel.loading = true
        fragment.viewModel.pagination.currentPage++
        fragment.loadProducts( pagination = fragment.viewModel.pagination)
    }


}
