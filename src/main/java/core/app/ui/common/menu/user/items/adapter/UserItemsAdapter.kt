/*
 * Binds each SettingAbout of the given list into a cell_drawer_item row. The list is read directly
 * at every bind, so changes to it show only after the caller notifies the adapter.
 */
package core.app.ui.common.menu.user.items.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elmerio.helpers.ViewUtils
import com.elmerio.model.SettingAbout
import com.elmerio.optique.R

/** The signed-in customer's menu rows: an icon-font glyph and a name; a tap goes to [onItemClick]. */
class UserItemsAdapter(private val items: ArrayList<SettingAbout>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @JvmField var onItemClick: ((SettingAbout) -> Unit)? = null

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cell_drawer_item, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val view = holder.itemView
        // An item with no icon sets null text, so a recycled row does not keep the glyph of an
        // earlier item.
        view.findViewById<TextView>(R.id.tv_icon)!!.text = item.icon?.let { ViewUtils.iconText(it) }
        view.findViewById<TextView>(R.id.tv_name)!!.text = item.name
        view.findViewById<View>(R.id.tv_expand)!!.visibility = View.GONE
        // The listener keeps the item bound here, and taps are ignored while onItemClick is still
        // null.
        view.setOnClickListener { onItemClick?.invoke(item) }
    }
}
