package app.core.ui.screens.main.feed

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.core.common.EndlessScrollListener
import app.core.common.results.AnalyticsResult
import com.elmerio.controller.fragments.main.shoppingFeed.ShoppingFeedFragment
import com.elmerio.controller.fragments.main.shoppingFeed.ShoppingFeedViewModel
import com.elmerio.controller.fragments.sub.productsCategory.ProductsCategoryFragment
import com.elmerio.controller.fragments.sub.productsCategory.SortingBottomSheetFragment
import com.elmerio.helpers.ViewUtils
import com.elmerio.model.ResponseListModel
import com.elmerio.model.StoreCategory
import com.elmerio.model.components.Brand
import com.elmerio.model.components.Pagination
import com.elmerio.model.components.Product
import com.elmerio.model.components.ProductsCategory
import com.elmerio.model.components.Settings
import com.elmerio.model.enums.FragmentFunctionType
import com.elmerio.optique.R
import com.elmerio.view.emptyStateView.EmptyStateView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

/** Separates the cached home sections in the "home_page_api" preference. */
internal const val LIST_SEPARATOR = "\u201a\u2017\u201a"

/**
 * Takes the home sections' answers: a first page is cached for the next start, the sections go to
 * the view model, and every state is handed on to the view model's result listener.
 */
class FeedDataObserver<T>(private val viewModel: ShoppingFeedViewModel) : Observer<AnalyticsResult<*>> {
    /**
     * The status is checked before caching, so only a successful answer reaches the cache and the
     * view model; every other state only goes on to onResponse.
     */
    override fun onChanged(result: AnalyticsResult<*>) {
        val answer = result.data
        if (result.status == AnalyticsResult.Status.SUCCESS && answer is ResponseListModel<*>) {
            @Suppress("UNCHECKED_CAST") val rows = answer as ResponseListModel<JsonObject>
            val view = viewModel.emptyView
            // Only the first page is cached, and a missing page number counts as page 1. Caching
            // needs a context, taken from the empty view. Without one the cache is skipped, but
            // the rows still reach the view model.
            if (view != null && (answer.pagination?.currentPage ?: 1) == 1) {
                // Each section is stored as its JSON text, so LIST_SEPARATOR must never appear
                // inside a section's text, or splitting the cache breaks a section in two.
                PreferenceManager.getDefaultSharedPreferences(view.context).edit()
                    .putString("home_page_api", rows.data.orEmpty().joinToString(LIST_SEPARATOR)).apply()
            }
            viewModel.handleResponse(rows)
        }
        // onResponse runs after handleResponse, so the listener sees the view model already
        // updated. It runs for every status, not only success.
        viewModel.onResponse?.invoke(result)
    }
}

/**
 * The feed's result listener: the loader and the refresh spinner follow the requests, failures
 * show the server's text, the home's answer picks what shows, a product page fills the list, a
 * favourite change and an added product are confirmed (the cart's id and size are kept for the
 * cart tab).
 */
class FeedUpdateListener(private val fragment: ShoppingFeedFragment) : (AnalyticsResult<*>) -> Unit {
    override fun invoke(result: AnalyticsResult<*>) {
        val viewModel = fragment.viewModel
        val callback = fragment.callback
        // Only these requests put up the blocking loader. The feed's own pages show only the
        // refresh spinner.
        val action = result.requestType == 3 || result.requestType == 12 || result.requestType == 13
        when (result.status) {
            AnalyticsResult.Status.IN_PROGRESS ->
                if (action) callback?.onFragmentFunction(FragmentFunctionType.ShowLoader, null)
            // The refresh spinner stops when any request completes, whether or not it is one of
            // these.
            AnalyticsResult.Status.COMPLETE -> {
                if (action) callback?.onFragmentFunction(FragmentFunctionType.HideLoader, null)
                (fragment.getViewById(R.id.swipe_refresh) as SwipeRefreshLayout?)?.isRefreshing = false
            }
            AnalyticsResult.Status.FAILED -> {
                // Clearing isLoading lets the scroll listener ask again.
                viewModel.isLoading = false
                // A product page that failed is asked for again on the next scroll.
                if ((result.requestType == 8 || result.requestType == 9) && viewModel.pagination.currentPage > 1) {
                    // This undoes loadNextPage's increment: asking for page 3 from page 2 and
                    // failing puts it back at 2, and the next scroll asks for 3 again. The > 1
                    // guard keeps the page at 1 or more.
                    viewModel.pagination.currentPage--
                }
                callback?.onFragmentFunction(FragmentFunctionType.ShowElmerioFailedToast, result.alertMessage)
            }
            AnalyticsResult.Status.SUCCESS -> when (result.requestType) {
                0 -> showHome()
                // A successful product page must carry a ProductsCategory; any other data fails
                // the cast.
                8, 9 -> showProducts(result.data as ProductsCategory)
                12, 13 -> {
                    // toggleFavorite already changed the product in place, so both layouts are
                    // redrawn to show it.
                    viewModel.productAdapter.notifyDataSetChanged()
                    viewModel.gridAdapter.notifyDataSetChanged()
                    ShoppingFeedFragment.showFavoriteToast(fragment, result.requestType == 12)
                }
                // The badge counter is refreshed before the success toast.
                3 -> {
                    callback?.onFragmentFunction(FragmentFunctionType.UpdateBadgeCounter, null)
                    callback?.onFragmentFunction(FragmentFunctionType.ShowElmerioSuccessToast, result.alertMessage)
                }
            }
        }
    }

    /** While the home tab is on (no category, no brands), its answer shows its sections or its products. */
    private fun showHome() {
        val viewModel = fragment.viewModel
        // A later page of the feed, or a visible brand list, keeps the current layout.
        if (viewModel.hasNextPage || fragment.getViewById(R.id.brand_container)?.visibility == View.VISIBLE) return
        // A null hasProducts counts as false, so the sections show. The two containers are never
        // visible together.
        val products = viewModel.hasProducts == true
        fragment.getViewById(R.id.products_container)?.let { ViewUtils.setGone(it, !products) }
        fragment.getViewById(R.id.rv_home_page)?.let { ViewUtils.setGone(it, products) }
    }

    private fun showProducts(page: ProductsCategory) {
        val viewModel = fragment.viewModel
        // An empty first page empties the list (the view model leaves it alone when an answer has
        // no rows); any other page goes through the view model.
        if (page.data.isNullOrEmpty() && (page.pagination?.currentPage ?: 1) == 1) {
            viewModel.products.clear()
            // With no pagination in the answer, a fresh Pagination replaces the old one.
            viewModel.pagination = page.pagination ?: Pagination()
            viewModel.productAdapter.notifyDataSetChanged()
            viewModel.gridAdapter.notifyDataSetChanged()
        }
        // The sort options are replaced only when the page brings them; an answer without them
        // keeps the previous ones.
        page.sortOptions?.let {
            viewModel.sortOptions.clear()
            viewModel.sortOptions.addAll(it)
        }
        // The page read again as raw rows, the form the view model takes.
        val gson = Gson()
        // The empty state is set after handleResponse, so it follows the list as updated.
        viewModel.handleResponse(gson.fromJson(gson.toJsonTree(page), object : TypeToken<ResponseListModel<JsonObject>>() {}.type))
        (fragment.getViewById(R.id.shopping_feed_empty_state) as EmptyStateView?)
            ?.let { ViewUtils.setVisible(it, viewModel.products.isEmpty()) }
    }
}

/** Pages the product list while it scrolls, until the last page. */
class PaginationScrollListener(
    private val fragment: ShoppingFeedFragment,
    layoutManager: StaggeredGridLayoutManager,
    threshold: Int
) : EndlessScrollListener(layoutManager, threshold) {
    /**
     * A page with no next link is the last.
     */
    override fun isLastPage() = fragment.viewModel.pagination.next == null
    override fun isLoading() = fragment.viewModel.isLoading
    override fun loadMore() = loadNextPage(fragment)
}

/**
 * The page is raised before the request, and the failure branch of FeedUpdateListener lowers it
 * again. isLoading is set first, so scroll events during the request ask for nothing more.
 */
internal fun loadNextPage(fragment: ShoppingFeedFragment) {
    val viewModel = fragment.viewModel
    viewModel.isLoading = true
    viewModel.pagination.currentPage++
    fragment.loadFeed(viewModel.pagination.currentPage, viewModel.lastKey, viewModel.lastQuery)
}

/** Pull to refresh: the sections or the product list again from the first page. */
class RefreshListener(private val fragment: ShoppingFeedFragment) : SwipeRefreshLayout.OnRefreshListener {
    /**
     * Refresh keeps lastKey and lastQuery, so the same category and sort come back. With the page
     * at 1, the next scroll asks for page 2.
     */
    override fun onRefresh() {
        val viewModel = fragment.viewModel
        viewModel.pagination.currentPage = 1
        fragment.loadFeed(1, viewModel.lastKey, viewModel.lastQuery)
    }
}

/** Opens the sort sheet; a choice reloads the product list in that order from the first page. */
class SortingClickListener(private val fragment: ShoppingFeedFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val viewModel = fragment.viewModel
        // The current lastQuery goes to the sheet as the one already chosen.
        SortingBottomSheetFragment(viewModel.sortOptions, { option: ProductsCategory.SortOption ->
            viewModel.lastQuery = option.id
            // The choice is stored before loading, so later pages come in the same order.
            viewModel.pagination.currentPage = 1
            fragment.loadFeed(1, viewModel.lastKey, viewModel.lastQuery)
        }, viewModel.lastQuery).show(fragment.childFragmentManager, "SortOptionsBottomSheetFragment")
    }
}

/** The grid / list tabs: tab 0 shows the products as a grid of cards, tab 1 as a list of rows. */
class TabItemClickListener(private val fragment: ShoppingFeedFragment) : (Int) -> Unit {
    override fun invoke(position: Int) {
        // Without the list nothing changes. Any position other than 0 shows the rows.
        val list = fragment.getViewById(R.id.rv_products) as RecyclerView? ?: return
        val viewModel = fragment.viewModel
        if (position == 0) {
            list.layoutManager = fragment.gridLayoutManager
            list.adapter = viewModel.productAdapter
        } else {
            // Each switch to rows builds a new LinearLayoutManager, while the grid reuses the
            // fragment's own manager.
            list.layoutManager = LinearLayoutManager(list.context)
            list.adapter = viewModel.gridAdapter
        }
    }
}

/** A product of a home section opens. */
class ItemClickListener(private val fragment: ShoppingFeedFragment) : (Product) -> Unit {
    /**
     * A product with no id opens with id 0.
     */
    override fun invoke(product: Product) = ShoppingFeedFragment.openProductDetails(fragment, product.id ?: 0L)
}

/** A product of a home section is added to or removed from the wish list. */
class BannerClickListener(private val fragment: ShoppingFeedFragment) : (Product) -> Unit {
    override fun invoke(product: Product) = toggleFavorite(fragment, product)
}

/** Sends the favourite change; signed in, the product shows its new state at once. */
internal fun toggleFavorite(fragment: ShoppingFeedFragment, product: Product) {
    // A missing favourite counts as not favourite, so the first tap asks to make it one.
    val status = product.favorite?.status != true
    ShoppingFeedFragment.toggleFavorite(fragment, product.id ?: 0L, status)
    // The request goes out for a guest too, but a guest's product keeps its shown state.
    if (!ViewUtils.isGuest(fragment.requireContext())) product.favorite = Product.Favorite(status)
}

/** A banner or slider image: its link's action goes out as a navigation event. */
class ResponseListener(private val fragment: ShoppingFeedFragment) : (JsonObject?) -> Unit {
    override fun invoke(link: JsonObject?) {
        // A link without a plain "action" value does nothing.
        val action = link?.get("action")?.takeIf { it.isJsonPrimitive }?.asString ?: return
        val id = link.get("id")?.takeIf { it.isJsonPrimitive }?.asString
        if (action == "url") {
            val url = link.get("url")?.takeIf { it.isJsonPrimitive }?.asString ?: return
            // A "url" link is opened outside the app; one without a plain "url" value does
            // nothing.
            fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            return
        }
        // Only these three actions carry an id. A product or page id that is missing or not a
        // number goes out as 0; a category id stays a string. Any other action goes out with its
        // name alone.
        val event = Intent().putExtra("actionName", action)
        when (action) {
            "productsCategory" -> event.putExtra("item_id", id)
            "productDetails" -> event.putExtra("product_id", id?.toLongOrNull() ?: 0L)
            "pageInfo" -> event.putExtra("page_id", id?.toLongOrNull() ?: 0L)
        }
        ViewUtils.sendNavigationEvent(fragment.requireContext(), event)
    }
}

/** A products row's "show all": its whole list. */
class LoadMoreListener(private val fragment: ShoppingFeedFragment) : (Settings) -> Unit {
    /**
     * Only the title and showAll are passed; every other argument is null or 0.
     */
    override fun invoke(settings: Settings) = ViewUtils.openProductsCategory(fragment,
        ProductsCategoryFragment.ArgsBuilder.buildArguments(ProductsCategoryFragment.companion, settings.title, null, null,
            null, fragment.requireContext(), settings.showAll, null, 0))
}

/** A brand of a home section: the brands. */
class RetryListener(private val fragment: ShoppingFeedFragment) : (Brand) -> Unit {
    /**
     * The brand tapped is not passed on; every brand opens the same brands screen.
     */
    override fun invoke(brand: Brand) =
        ViewUtils.sendNavigationEvent(fragment.requireContext(), Intent().putExtra("actionName", "brands"))
}

/** A category of a home section or of the categories tab: its products. */
internal fun openCategory(fragment: Fragment, category: StoreCategory) = ViewUtils.sendNavigationEvent(
    fragment.requireContext(), Intent().putExtra("actionName", "productsCategory").putExtra("item_id", category.id))
