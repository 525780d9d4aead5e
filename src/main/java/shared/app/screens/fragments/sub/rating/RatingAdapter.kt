/*
 * Lists the OrderRating entries in its public items list, which the owner fills and then notifies
 * the adapter. Rows reuse the orders list's cell_order layout, with the status and items lines
 * hidden.
 */
package shared.app.screens.fragments.sub.rating

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elmerio.helpers.ViewUtils
import com.elmerio.model.OrderRating
import com.elmerio.optique.R

/** The delivered orders waiting for a rating: number, date and total; a tap goes to [onItemClick]. */
class RatingAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    @JvmField
    val items = ArrayList<OrderRating>()

    /**
     * The no-op default lets the row click call onItemClick without a null check before the owner
     * sets it.
     */
    @JvmField
    var onItemClick: (OrderRating) -> Unit = {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cell_order, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val order = items[position]
        val view = holder.itemView
        // The row title is the order_rating text formatted with realId, not the reference number
        // the orders list shows.
        view.findViewById<TextView>(R.id.tv_order_id)!!.text = view.context.getString(R.string.order_rating, order.realId.toString())
        view.findViewById<View>(R.id.tv_status)!!.visibility = View.GONE
        view.findViewById<View>(R.id.tv_items)!!.visibility = View.GONE
        // A missing date or total leaves that field empty.
        view.findViewById<TextView>(R.id.tv_time)!!.text = order.date?.date?.let { ViewUtils.formatDate(it, view.context) } ?: ""
        view.findViewById<TextView>(R.id.tv_total)!!.text = order.total?.formatWithCheck() ?: ""
        view.setOnClickListener { onItemClick(order) }
    }

    override fun getItemCount() = items.size
}
