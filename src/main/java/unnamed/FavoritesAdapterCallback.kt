package unnamed

import com.elmerio.controller.fragments.sub.favoritesList.FavoritesListFragment
import com.elmerio.helpers.ViewUtils
import com.elmerio.model.components.Favorite

/** A wish-list card's taps: index 0 takes the favourite off the list, 1 opens its product. */
class FavoritesAdapterCallback(private val index: Int, private val fragment: FavoritesListFragment) : (Favorite) -> Unit {
    override fun invoke(favorite: Favorite) {
        // Any index other than 0 opens the product. A favourite without an id is passed as 0.
        if (index == 0) fragment.fetchFavorites(13, favorite.id ?: 0L)
        else ViewUtils.openProduct(fragment, favorite.product)
    }
}
