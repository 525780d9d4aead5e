package unnamed

import app.core.ui.screens.main.feed.openCategory
import com.elmerio.controller.fragments.main.categories.CategoriesFragment
import com.elmerio.model.StoreCategory

/**
 * A tap on the categories tab's list, by index: 0 a category, which opens or closes its
 * sub-categories (one without any opens its products), 1 a sub-category, which opens its products.
 * The products open through the `navigationEvents` broadcast the screen listens to.
 */
class CategoryItemListener(private val index: Int, private val fragment: CategoriesFragment) : (StoreCategory) -> Unit {
    override fun invoke(category: StoreCategory) {
        // Only a top-level category with sub-categories toggles. An empty or null list falls
        // through, so such a category opens its products directly.
        if (index == 0 && !category.items.isNullOrEmpty()) return fragment.adapter.toggle(category)
        openCategory(fragment, category)
    }
}
