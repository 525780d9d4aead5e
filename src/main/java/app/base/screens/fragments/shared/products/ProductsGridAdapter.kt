package app.base.screens.fragments.shared.products

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elmerio.model.components.Product

/**
 * The home tab's product list in its list layout: one row per product ([row] false: one card).
 * [onItemClick] opens a product, [onAction] gets the cell's action ([ACTION_FAVORITE] or
 * [ACTION_CART]), and [onScroll] hears each position shown.
 */
open class ProductsGridAdapter @JvmOverloads constructor(
    private val products: ArrayList<Product>,
    private val row: Boolean = true
) : RecyclerView.Adapter<ProductCellHolder>() {
    @JvmField var onItemClick: ((Product) -> Unit)? = null
    @JvmField var onScroll: ((Int) -> Unit)? = null
    @JvmField var onAction: ((Product, Int) -> Unit)? = null

    /**
     * The row default is true, so the plain constructor gives rows and ProductsAdapter passes
     * false for cards.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ProductCellHolder(parent, row)

    override fun onBindViewHolder(holder: ProductCellHolder, position: Int) {
        holder.bind(products[position], { onItemClick?.invoke(it) }, { onAction?.invoke(it, ACTION_FAVORITE) },
            { onAction?.invoke(it, ACTION_CART) })
        // This fires on every bind, including rebinds of the same position, so a listener can hear
        // a position more than once.
        onScroll?.invoke(position)
    }

    override fun getItemCount() = products.size

    /**
     * A product with no id gets NO_ID.
     */
    override fun getItemId(position: Int) = products[position].id ?: RecyclerView.NO_ID

    companion object {
        /**
         * The action codes onAction gets with the product.
         */
        const val ACTION_FAVORITE = 0
        const val ACTION_CART = 1
    }
}
