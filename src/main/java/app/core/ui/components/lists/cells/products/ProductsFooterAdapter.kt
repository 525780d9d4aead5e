/*
 * Lays out a product list as one card per product, followed by a single loading row while
 * `hasMore` is set and at least one product is shown. `getItemViewType` and `getItemCount` both
 * treat the position just past the last product as the footer. The footer row is stretched across
 * every column of a staggered grid. The three click callbacks are read only when a click happens,
 * so they can be assigned after cards are bound. Changing `hasMore` or the list does not refresh
 * the view, so callers must notify the adapter afterwards.
 */
package app.core.ui.components.lists.cells.products

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.base.screens.fragments.shared.products.ProductCellHolder
import com.elmerio.model.components.Product
import com.elmerio.optique.R

/**
 * A product list's grid layout: one card per product, and a loading row across the grid's foot
 * while more pages are to come ([hasMore]). The callbacks are those of the list layout's adapter.
 */
class ProductsFooterAdapter(private val products: ArrayList<Product>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The bound lambdas look these fields up only at click time, so a later assignment also
     * reaches cards that are already bound.
     */
    @JvmField var argOnReloadClick: ((Product) -> Unit)? = null
    @JvmField var argOnFavoriteClick: ((Product) -> Unit)? = null
    @JvmField var argOnVariantClick: ((Product) -> Unit)? = null
    /**
     * Only `getItemCount` reads this flag, and it does not notify the adapter.
     */
    @JvmField var hasMore = false

    /**
     * The position equal to `products.size` is the footer, and it only exists when `getItemCount`
     * adds it.
     */
    override fun getItemViewType(position: Int) = if (position < products.size) CELL else FOOTER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == CELL) ProductCellHolder(parent, false)
        else object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.cell_footer_loader, parent, false)
        ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A non-product holder is the loader row; `isFullSpan` makes it cross all grid columns,
        // and the safe cast skips this step under other layout managers.
        if (holder is ProductCellHolder) holder.bind(products[position],
            { argOnReloadClick?.invoke(it) }, { argOnFavoriteClick?.invoke(it) }, { argOnVariantClick?.invoke(it) })
        else (holder.itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true
    }

    /**
     * For example, 10 products with `hasMore` set give 11 items; an empty list gets no loader even
     * when `hasMore` is set.
     */
    override fun getItemCount() = products.size + if (hasMore && products.isNotEmpty()) 1 else 0

    /**
     * A product without an id gets `NO_ID`, while the footer gets its own fixed id of -2.
     */
    override fun getItemId(position: Int) = if (position < products.size) products[position].id ?: RecyclerView.NO_ID else FOOTER_ID

    private companion object {
        const val CELL = 0
        const val FOOTER = 1
        const val FOOTER_ID = -2L
    }
}
