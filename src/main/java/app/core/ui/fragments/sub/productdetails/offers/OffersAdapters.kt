/*
 * Builds the product screen's special offers and the placeholder boxes shown while they load. Each
 * offer cell is rebuilt on bind: first its title, then one inflated row per offered product, then
 * one chip per tag, all added to the cell's `items` layout. The product click, tag click and
 * add-to-cart callbacks are read at click time, so they may be set after binding.
 */
package app.core.ui.fragments.sub.productdetails.offers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elmerio.model.components.Product
import com.elmerio.model.components.SpecialOffer
import com.elmerio.model.components.Tag
import com.elmerio.optique.R

/**
 * The product's special offers: each offer's title, then what it gives: products (a tap opens
 * one, its button adds one unit to the cart) and tags (a tap opens the tag's products).
 */
class OffersAdapter(private val offers: ArrayList<SpecialOffer>) : RecyclerView.Adapter<OffersAdapter.Holder>() {
    @JvmField var onProductClick: ((Product) -> Unit)? = null
    @JvmField var onTagClick: ((Tag) -> Unit)? = null
    @JvmField var onAddToCartClick: ((Long) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.cell_offer, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val offer = offers[position]
        holder.title.text = offer.title
        // Holders are recycled, so without this step rows from the previously bound offer would
        // stay in the cell.
        holder.items.removeAllViews()
        val inflater = LayoutInflater.from(holder.itemView.context)
        // Product rows always come before tag chips; when `get` or either list is null, that part
        // adds nothing and the cell may show only its title.
        offer.get?.products?.forEach { product ->
            val row = inflater.inflate(R.layout.cell_offer_product, holder.items, false)
            row.findViewById<TextView>(R.id.tv_offer_product_name)!!.text = product.name
            // The sale price is shown only when `hasSpecialPrice` is exactly true; when it is
            // false or null, the regular price is shown, and a null price leaves the text empty.
            row.findViewById<TextView>(R.id.tv_offer_product_price)!!.text =
                (if (product.hasSpecialPrice == true) product.salePrice else product.regularPrice)?.formatWithCheck()
            row.setOnClickListener { onProductClick?.invoke(product) }
            // A product without an id is sent as 0.
            row.findViewById<View>(R.id.btn_offer_add)!!.setOnClickListener { onAddToCartClick?.invoke(product.id ?: 0L) }
            holder.items.addView(row)
        }
        offer.get?.tags?.forEach { tag ->
            val chip = inflater.inflate(R.layout.cell_tag, holder.items, false) as TextView
            chip.text = tag.name
            chip.setOnClickListener { onTagClick?.invoke(tag) }
            holder.items.addView(chip)
        }
    }

    override fun getItemCount() = offers.size

    /**
     * An offer without an id reports `NO_ID`.
     */
    override fun getItemId(position: Int) = offers[position].id ?: RecyclerView.NO_ID

    /**
     * The holder looks its views up once, and the `!!` throws if `cell_offer` lacks either id.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById<TextView>(R.id.tv_offer_title)!!
        val items: LinearLayout = view.findViewById<LinearLayout>(R.id.offer_items)!!
    }
}

/** Three empty offer boxes, shown in place of the offers while they load. */
class OfferPlaceholderAdapter : RecyclerView.Adapter<OfferPlaceholderAdapter.Holder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.cell_offer, parent, false))

    /**
     * Binding does nothing, so each box stays exactly as inflated.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) = Unit

    override fun getItemCount() = 3

    /**
     * Each box's id is its position, giving ids 0, 1 and 2.
     */
    override fun getItemId(position: Int) = position.toLong()

    class Holder(view: View) : RecyclerView.ViewHolder(view)
}
