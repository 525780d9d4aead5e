package app.core.controller.fragments.sub.branddetails

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.common.EndlessScrollListener
import app.core.common.results.AnalyticsResult
import app.core.controller.fragments.auth.verification.succeeded
import app.core.helpers.ReOrderHelper
import app.core.repository.CartRepository
import com.elmerio.controller.fragments.sub.brandDetails.BrandDetailsFragment
import com.elmerio.controller.fragments.sub.brandDetails.BrandDetailsViewModel
import com.elmerio.helpers.ViewUtils
import com.elmerio.model.components.BrandDetailsResponse
import com.elmerio.model.components.Pagination
import com.elmerio.model.components.Product
import com.elmerio.model.enums.FragmentFunctionType
import com.elmerio.optique.R
import unnamed.toggleFavorite

/**
 * Takes the brand's product pages: the first replaces the list, the others are added; a failed
 * page is asked for again on the next scroll. Every state then goes to the view model's listener.
 */
class ProductsObserver<T>(private val viewModel: BrandDetailsViewModel) : Observer<AnalyticsResult<*>> {
    override fun onChanged(result: AnalyticsResult<*>) {
        when (result.status) {
            AnalyticsResult.Status.SUCCESS -> {
                // A SUCCESS whose data is not a BrandDetailsResponse throws here.
                val page = result.data as BrandDetailsResponse
                viewModel.loading = false
                // With no pagination in the response, a new Pagination takes its place.
                viewModel.pagination = page.pagination ?: Pagination()
                // Page 1 is a fresh load and replaces the list; every later page is appended.
                if (viewModel.pagination.currentPage == 1) viewModel.products.clear()
                viewModel.products.addAll(page.data.orEmpty())
                page.brand?.let { viewModel.adapter.brand = it }
                viewModel.adapter.notifyDataSetChanged()
            }
            AnalyticsResult.Status.FAILED -> {
                viewModel.loading = false
                // Steps back the page loadMore stepped forward, so the next scroll asks for the
                // same page again: page 3 fails, currentPage goes back to 2, and the next scroll
                // asks for 3. Page 1 is never stepped below 1.
                if (viewModel.pagination.currentPage > 1) viewModel.pagination.currentPage--
            }
            else -> Unit
        }
        // Every status, loading included, reaches the listener, and only after the list has
        // changed.
        viewModel.resultListener?.invoke(result)
    }
}

/** The brand's next page when the grid scrolls near its end. */
class ScrollListener(layoutManager: GridLayoutManager, private val fragment: BrandDetailsFragment, grid: GridLayoutManager) :
    EndlessScrollListener(grid) {
    /**
     * No next page in the last response means nothing more is loaded.
     */
    override fun isLastPage() = fragment.getViewModel().pagination.next == null
    override fun isLoading() = fragment.getViewModel().loading

    override fun loadMore() {
        // loading turns true before the page changes, so further scroll events do not ask for the
        // same page twice.
        fragment.getViewModel().loading = true
        fragment.getViewModel().pagination.currentPage++
        fragment.loadProducts()
    }
}

/** The brand's header spans the grid's width; each product takes one column. */
class SpanSizeLookup(private val fragment: BrandDetailsFragment) : GridLayoutManager.SpanSizeLookup() {
    /**
     * Position 0 is the brand header, so it takes every column the grid has.
     */
    override fun getSpanSize(position: Int) =
        if (position == 0) ((fragment.findCachedViewById(R.id.rv_products) as RecyclerView).layoutManager as GridLayoutManager).spanCount else 1
}

/** A product card opens its product. */
class ProductClickListener(private val fragment: BrandDetailsFragment) : (Product) -> Unit {
    override fun invoke(product: Product) = ViewUtils.openProduct(fragment, product)
}

/** A card's favourite button: a guest is asked to log in; otherwise the change is sent and shown at once. */
class ProductFavoriteListener(private val fragment: BrandDetailsFragment) : (Product) -> Unit {
    override fun invoke(product: Product) = toggleFavorite(fragment, product) { fragment.getViewModel().resultListener?.invoke(it) }
}

/** A card's cart button: one unit into the current cart. */
class ProductCartListener(private val fragment: BrandDetailsFragment) : (Product) -> Unit {
    override fun invoke(product: Product) {
        // With no kept cart the id is 0; a product with no id is sent as 0.
        val cartId = ReOrderHelper.getInstance().getCart(fragment.requireContext())?.cartId ?: 0L
        // Request type 3 is the one ResultListener answers with the badge and a toast.
        CartRepository().request(3, cartId, product.id ?: 0L, 1)
            .observe(fragment.viewLifecycleOwner) { fragment.getViewModel().resultListener?.invoke(it) }
    }
}

/** Shows how the brand screen's requests went: the loader, failures, a favourite's or a cart's success. */
class ResultListener(private val fragment: BrandDetailsFragment) : (AnalyticsResult<*>) -> Unit {
    override fun invoke(result: AnalyticsResult<*>) {
        val callback = fragment.callback
        // Anything succeeded does not pass stops here; only successes go on.
        if (!succeeded(callback, result)) return
        when (result.requestType) {
            12, 13 -> {
                fragment.getViewModel().adapter.notifyDataSetChanged()
                // The toast's flag is true only for request 12.
                BrandDetailsFragment.showFavoriteToast(fragment, result.requestType == 12)
            }
            3 -> {
                // The badge is updated before the server's message is shown.
                callback?.onFragmentFunction(FragmentFunctionType.UpdateBadgeCounter, null)
                callback?.onFragmentFunction(FragmentFunctionType.ShowElmerioSuccessToast, result.alertMessage)
            }
        }
    }
}
