package app.core.ui.components.screens.productscategory

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.screens.fragments.shared.products.ProductCellHolder
import com.elmerio.model.components.Product

/**
 * A product list's list layout: one row per product. A tap opens the product
 * ([argOnReloadClick]); the cell's buttons favourite it ([argOnFavoriteClick]) or put it in the
 * cart ([argOnVariantClick]).
 */
class ProductsAdapter(private val products: ArrayList<Product>) : RecyclerView.Adapter<ProductCellHolder>() {
    @JvmField var argOnReloadClick: ((Product) -> Unit)? = null
    @JvmField var argOnFavoriteClick: ((Product) -> Unit)? = null
    @JvmField var argOnVariantClick: ((Product) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ProductCellHolder(parent, true)

    /**
     * The callbacks are looked up when tapped, not when bound, so they may be assigned or replaced
     * at any time. A null callback ignores the tap.
     */
    override fun onBindViewHolder(holder: ProductCellHolder, position: Int) = holder.bind(products[position],
        { argOnReloadClick?.invoke(it) }, { argOnFavoriteClick?.invoke(it) }, { argOnVariantClick?.invoke(it) })

    override fun getItemCount() = products.size

    /**
     * A product without an id reports NO_ID.
     */
    override fun getItemId(position: Int) = products[position].id ?: RecyclerView.NO_ID
}
