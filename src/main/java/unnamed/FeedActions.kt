package unnamed

import app.base.screens.fragments.shared.products.ProductsGridAdapter
import app.core.ui.screens.main.feed.loadNextPage
import app.core.ui.screens.main.feed.openCategory
import app.core.ui.screens.main.feed.toggleFavorite
import com.elmerio.controller.fragments.main.shoppingFeed.ShoppingFeedFragment
import com.elmerio.controller.fragments.sub.productsCategory.ProductsCategoryFragment
import com.elmerio.helpers.ViewUtils
import com.elmerio.model.StoreCategory
import com.elmerio.model.components.Product
import com.elmerio.model.components.Tag

/** The home sections' other taps, by index: 0 adds a product to the cart, 1 opens a category, 2 a tag's products. */
class IndexedListener(private val index: Int, private val fragment: ShoppingFeedFragment) : (Any?) -> Unit {
    override fun invoke(item: Any?) {
        when (index) {
            // Each index assumes its own item type; any other item throws a ClassCastException. A
            // product without an id is sent as 0.
            0 -> ShoppingFeedFragment.loadProductsFor(fragment, (item as Product).id ?: 0L)
            1 -> openCategory(fragment, item as StoreCategory)
            else -> (item as Tag).let {
                // Every index above 1 is taken as a tag. Only the tag's name and id are passed,
                // with the other arguments null and a trailing 0.
                ViewUtils.openProductsCategory(fragment, ProductsCategoryFragment.ArgsBuilder.buildArguments(
                    ProductsCategoryFragment.companion, it.name, null, null, null, fragment.requireContext(), null, it.id, 0))
            }
        }
    }
}

/** A product of the list opens (index 0: the grid's cards, 1: the list's rows). */
class GridItemListener(private val index: Int, private val fragment: ShoppingFeedFragment) : (Product) -> Unit {
    override fun invoke(product: Product) = ShoppingFeedFragment.openProductDetails(fragment, product.id ?: 0L)
}

/** The list shows a position (index 0: rows, 1: cards); at its last product the next page is asked for. */
class ScrollListener(private val index: Int, private val fragment: ShoppingFeedFragment) : (Int) -> Unit {
    override fun invoke(position: Int) {
        val viewModel = fragment.viewModel
        // With no products, the last index is -1, so no position matches. The isLoading check
        // keeps a row bound again during a load from asking for the same page twice.
        if (position == viewModel.products.size - 1 && !viewModel.isLoading && viewModel.pagination.next != null) {
            loadNextPage(fragment)
        }
    }
}

/** A cell's action (index 0: rows, 1: cards): the favourite, or one unit into the cart. */
class ActionListener(private val index: Int, private val fragment: ShoppingFeedFragment) : (Product, Int) -> Unit {
    override fun invoke(product: Product, action: Int) {
        // Any action other than the favourite one is taken as one unit into the cart.
        if (action == ProductsGridAdapter.ACTION_FAVORITE) toggleFavorite(fragment, product)
        else ShoppingFeedFragment.loadProductsFor(fragment, product.id ?: 0L)
    }
}
