package app.core.ui.components.screens.productscategory

import androidx.lifecycle.Observer
import app.core.common.results.AnalyticsResult
import com.elmerio.controller.fragments.sub.productsCategory.ProductsCategoryViewModel
import com.elmerio.model.components.Pagination
import com.elmerio.model.components.ProductsCategory

/**
 * Takes a product list's pages: the first replaces the list, the others are added; a failed page
 * is asked for again on the next scroll. Every state then goes to the view model's listener.
 */
class ProductsResponseObserver<T>(private val viewModel: ProductsCategoryViewModel) : Observer<AnalyticsResult<*>> {
    override fun onChanged(result: AnalyticsResult<*>) {
        when (result.status) {
            AnalyticsResult.Status.SUCCESS -> {
                val page = result.data as ProductsCategory
                viewModel.loading = false
                // A page without pagination falls back to a default Pagination, so the checks
                // below never see null.
                viewModel.pagination = page.pagination ?: Pagination()
                // Page 1 clears the list first, so a reload replaces the products instead of
                // adding them twice.
                if (viewModel.pagination.currentPage == 1) viewModel.products.clear()
                viewModel.products.addAll(page.data.orEmpty())
                // The loader row stays only while the server names a next page.
                viewModel.footerAdapter.hasMore = viewModel.pagination.next != null
                viewModel.productsAdapter.notifyDataSetChanged()
                viewModel.footerAdapter.notifyDataSetChanged()
            }
            AnalyticsResult.Status.FAILED -> {
                viewModel.loading = false
                // Rolling the page back makes the next scroll ask for the failed page again. Page
                // 1 is never lowered.
                if (viewModel.pagination.currentPage > 1) viewModel.pagination.currentPage--
            }
            else -> Unit
        }
        viewModel.responseListener?.invoke(result)
    }
}
