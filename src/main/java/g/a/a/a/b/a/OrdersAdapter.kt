/*
 * Fills one cell_order row per Order in the list it is given, and the owner sets onItemClick to
 * react to taps.
 */
package g.a.a.a.b.a

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elmerio.helpers.ViewUtils
import com.elmerio.model.components.order.Order
import com.elmerio.optique.R

/**
 * The orders list: a row per order with its number, status (in its colour), date, items and
 * total. A tap on the row (btn_supply) goes to [onItemClick] with the row's view id.
 */
class OrdersAdapter(private val orders: ArrayList<Order>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var onItemClick: ((viewId: Int, order: Order, position: Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cell_order, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val order = orders[position]
        val view = holder.itemView
        // A null reference id still shows "#" on its own.
        view.findViewById<TextView>(R.id.tv_order_id)!!.text = "#${order.referenceId ?: ""}"
        view.findViewById<TextView>(R.id.tv_status)!!.apply {
            text = order.status?.name
            // Color.parseColor throws on a missing or malformed colour string, and runCatching
            // turns any such failure into black text.
            setTextColor(runCatching { Color.parseColor(order.status?.color) }.getOrDefault(Color.BLACK))
        }
        view.findViewById<TextView>(R.id.tv_time)!!.text = order.date?.date?.let { ViewUtils.formatDate(it, view.context) } ?: ""
        view.findViewById<TextView>(R.id.tv_items)!!.text =
            order.orderItems.orEmpty().joinToString("\n") { "${it.quantity ?: 0} × ${it.name ?: ""}" }
        view.findViewById<TextView>(R.id.tv_total)!!.text = order.total?.formatWithCheck() ?: ""
        // The callback gets the row view's own id and the position at tap time. RecyclerView
        // reports that position as NO_POSITION (-1) once the row is no longer bound.
        view.setOnClickListener { onItemClick?.invoke(it.id, order, holder.bindingAdapterPosition) }
    }

    override fun getItemCount() = orders.size

    /**
     * An order with no id falls back to its position as the item id.
     */
    override fun getItemId(position: Int) = orders[position].id ?: position.toLong()
}
