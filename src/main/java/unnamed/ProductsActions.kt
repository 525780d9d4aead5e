package unnamed

import app.core.common.results.AnalyticsResult
import app.core.network.ListRequest
import com.elmerio.controller.fragments.BaseFragment
import com.elmerio.controller.fragments.sub.productsCategory.ProductsCategoryFragment
import com.elmerio.helpers.ViewUtils
import com.elmerio.model.components.Product
import com.elmerio.model.enums.FragmentFunctionType
import com.elmerio.optique.R

/** A product list's cell opens its product (index 0: the grid's cards, 1: the list's rows). */
class ReloadClickAction(private val index: Int, private val fragment: ProductsCategoryFragment) : (Product) -> Unit {
    override fun invoke(product: Product) = ViewUtils.openProduct(fragment, product)
}

/**
 * A product list's favourite button (index 0: cards, 1: rows). A guest is asked to log in;
 * otherwise the change is sent, and the product shows its new state at once.
 */
class FavoriteClickAction(private val index: Int, private val fragment: ProductsCategoryFragment) : (Product) -> Unit {
    override fun invoke(product: Product) = toggleFavorite(fragment, product, fragment.viewModel.responseListener)
}

/** A list cell's favourite: a guest is asked to log in; else the change is sent to [listener], the cell showing it at once. */
internal fun toggleFavorite(fragment: BaseFragment, product: Product, listener: ((AnalyticsResult<*>) -> Unit)?) {
    val callback = fragment.callback
    // A guest gets a toast and then the auth screen. Nothing is sent, and the product's state
    // stays as it was.
    if (ViewUtils.isGuest(fragment.requireContext())) {
        callback?.onFragmentFunction(FragmentFunctionType.ShowElmerioFailedToast, fragment.getString(R.string.please_login))
        callback?.onFragmentFunction(FragmentFunctionType.OpenAuthActivity, null)
        return
    }
    // The new state is the opposite of the shown one. A product with no favourite yet counts as
    // not favourited, so the first tap sets it.
    val status = product.favorite?.status != true
    // This is set before any reply, so the cell shows the change at once.
    product.favorite = Product.Favorite(status)
    // The request kind follows the new state. A reply is delivered only while the view's lifecycle
    // is active, and a null listener drops it.
    ListRequest().request(if (status) 12 else 13, product.id ?: 0L)
        .observe(fragment.viewLifecycleOwner) { listener?.invoke(it) }
}

/** A product list's cart button (index 0: cards, 1: rows): one unit into the cart. */
class VariantClickAction(private val index: Int, private val fragment: ProductsCategoryFragment) : (Product) -> Unit {
    /**
     * This always adds a single unit. A product without an id is sent as 0.
     */
    override fun invoke(product: Product) = fragment.viewModel.addProductToCart(
        3, product.id ?: 0L, 1, fragment.requireContext(), fragment.viewLifecycleOwner)
}
