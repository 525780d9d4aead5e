/*
 * Binds a fixed list of ordered products into cell_order_product rows. It uses anonymous holders
 * whose views are looked up again on every bind. Taps go to the optional listener, which is read
 * at click time, so it can be set after the rows are bound.
 */
package app.main.ui.screens.sub.orders.cells

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.main.ui.screens.sub.orders.OrderProductsListener
import com.elmerio.helpers.ViewUtils
import com.elmerio.model.components.order.ProductItem
import com.elmerio.optique.R

/** An order's products: picture, name, quantity, chosen options and line total; a tap goes to [listener]. */
class OrderProductsAdapter(private val items: ArrayList<ProductItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    @JvmField
    var listener: OrderProductsListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cell_order_product, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val view = holder.itemView
        ViewUtils.loadImage(view.findViewById<ImageView>(R.id.iv_product)!!, item.thumbnail)
        // A missing quantity shows as 0 and a missing name as empty text in the order_item format.
        view.findViewById<TextView>(R.id.tv_name)!!.text = view.context.getString(R.string.order_item, item.quantity ?: 0, item.name ?: "")
        // Each chosen option gets its own line, as name: value, so a product with no options shows
        // empty text.
        view.findViewById<TextView>(R.id.tv_options)!!.text = item.options.orEmpty().joinToString("\n") { "${it.name}: ${it.value.name ?: ""}" }
        // A product with no amounts or total shows no price.
        view.findViewById<TextView>(R.id.tv_price)!!.text = item.amounts?.total?.formatWithCheck() ?: ""
        view.setOnClickListener { listener?.invoke(item) }
    }

    override fun getItemCount() = items.size

    /**
     * An item without an id falls back to its position as its id.
     */
    override fun getItemId(position: Int) = items[position].id ?: position.toLong()
}
