/*
 * Lays out a brand screen as one list: position 0 is a header built from the brand's banner, name
 * and description, and each later position n shows products[n - 1] through ProductCellHolder. The
 * adapter keeps the list it was given, so products its owner adds show after a
 * notifyDataSetChanged call. The brand and the three listeners are plain fields set from outside,
 * and a card's taps reach them only through wrappers, so a listener left null makes its button do
 * nothing.
 */
package app.core.controller.fragments.sub.branddetails

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.screens.fragments.shared.products.ProductCellHolder
import com.elmerio.helpers.ViewUtils
import com.elmerio.model.components.Brand
import com.elmerio.model.components.Product
import com.elmerio.optique.R

/**
 * A brand's screen: the [brand]'s banner, name and description across the top, then a card per
 * product. A card opens its product, and its buttons favourite it or put it in the cart.
 */
class ProductsAdapter(private val products: ArrayList<Product>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @JvmField var brand: Brand? = null
    @JvmField var productClickListener: ((Product) -> Unit)? = null
    @JvmField var productFavoriteClickListener: ((Product) -> Unit)? = null
    @JvmField var productCartClickListener: ((Product) -> Unit)? = null

    /**
     * The header is only ever at position 0; with 3 products, positions 1 to 3 are cells.
     */
    override fun getItemViewType(position: Int) = if (position == 0) HEADER else CELL

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == CELL) ProductCellHolder(parent, false)
        else object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cell_brand_header, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Cells are offset by the header, so position 1 binds products[0]. The listeners are read
        // when a tap happens, so setting them after binding still takes effect.
        if (holder is ProductCellHolder) return holder.bind(products[position - 1],
            { productClickListener?.invoke(it) }, { productFavoriteClickListener?.invoke(it) }, { productCartClickListener?.invoke(it) })
        ViewUtils.loadImage(holder.itemView.findViewById<ImageView>(R.id.iv_banner)!!, brand?.banner)
        // A null brand sets null text, which leaves the header's name and description empty.
        holder.itemView.findViewById<TextView>(R.id.tv_brand_name)!!.text = brand?.name
        holder.itemView.findViewById<TextView>(R.id.tv_brand_description)!!.text = brand?.description
    }

    /**
     * One more than the products for the header, so an empty list still shows the header alone.
     */
    override fun getItemCount() = products.size + 1

    /**
     * The header's id of -2 cannot clash with RecyclerView.NO_ID (-1), which a product with no id
     * reports.
     */
    override fun getItemId(position: Int) = if (position == 0) HEADER_ID else products[position - 1].id ?: RecyclerView.NO_ID

    companion object {
        const val HEADER = 0
        const val CELL = 1
        private const val HEADER_ID = -2L
    }
}
