package app.core.ui.fragments.sub.favorites

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.screens.fragments.shared.products.ProductCellHolder
import app.core.helpers.ReOrderHelper
import app.core.repository.CartRepository
import app.core.ui.fragments.sub.productdetails.comments.AddToCartObserver
import com.elmerio.controller.fragments.sub.favoritesList.FavoritesListFragment
import com.elmerio.model.components.Favorite

/**
 * The wish list's cards, one per favourite's product: a tap opens it ([clickListener]), its heart
 * takes it off the list ([removeListener]), its cart button adds it to the cart ([listener]).
 */
class FavoritesAdapter(private val favorites: ArrayList<Favorite>) : RecyclerView.Adapter<ProductCellHolder>() {
    @JvmField var listener: ((Favorite) -> Unit)? = null
    @JvmField var removeListener: ((Favorite) -> Unit)? = null
    @JvmField var clickListener: ((Favorite) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ProductCellHolder(parent, false)

    override fun onBindViewHolder(holder: ProductCellHolder, position: Int) {
        val favorite = favorites[position]
        // The favourite is captured, not its position, so a tap acts on the item that was bound.
        // The three lambdas are click, remove and cart, in that order.
        holder.bind(favorite.product, { clickListener?.invoke(favorite) }, { removeListener?.invoke(favorite) },
            { listener?.invoke(favorite) })
    }

    override fun getItemCount() = favorites.size

    /**
     * A favourite without an id reports NO_ID.
     */
    override fun getItemId(position: Int) = favorites[position].id ?: RecyclerView.NO_ID
}

/** Whether a favourite is the one of [id], the id its removal was sent with. */
class FavoriteIdPredicate(private val id: Long) : (Favorite) -> Boolean {
    /**
     * A favourite with a null id never matches.
     */
    override fun invoke(favorite: Favorite) = favorite.id == id
}

/** A favourite's cart button: one unit of its product into the kept cart, confirmed with the badge. */
class FavoritesItemListener(private val fragment: FavoritesListFragment) : (Favorite) -> Unit {
    override fun invoke(favorite: Favorite) {
        // With no kept cart, the cart id is 0, and a product without an id is sent as 0. The
        // quantity is always 1.
        val cartId = ReOrderHelper.getInstance().getCart(fragment.requireContext())?.cartId ?: 0L
        // The observer is tied to the view's lifecycle, so it stops once the view is destroyed.
        CartRepository().request(3, cartId, favorite.product.id ?: 0L, 1)
            .observe(fragment.viewLifecycleOwner, AddToCartObserver<Any>(fragment))
    }
}
