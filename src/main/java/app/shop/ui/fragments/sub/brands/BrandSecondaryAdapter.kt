package app.shop.ui.fragments.sub.brands

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elmerio.helpers.ViewUtils
import com.elmerio.model.components.DynamicComponentSubData
import com.elmerio.optique.R

/**
 * The brands list's grid: a card per brand, its logo over its name ([row]: the list's rows, the
 * logo beside the name). A tap hands the brand to [brandListener].
 */
open class BrandSecondaryAdapter internal constructor(private val row: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * With no argument the adapter lays brands out as grid cards.
     */
    constructor() : this(false)

    val items = arrayListOf<DynamicComponentSubData>()
    @JvmField var brandListener: ((DynamicComponentSubData) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_feed_item, parent, false) as LinearLayout
        // Rows put the logo beside the name and take the full width; the grid keeps the layout's
        // own width.
        if (row) {
            view.orientation = LinearLayout.HORIZONTAL
            view.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val brand = items[position]
        val logo = holder.itemView.findViewById<ImageView>(R.id.iv_item)!!
        // Logos are 48 dp in rows and 96 dp in the grid, converted to px.
        logo.layoutParams.width = ViewUtils.dpToPx(logo, if (row) 48f else 96f)
        // The height follows the width, so the logo is always square.
        logo.layoutParams.height = logo.layoutParams.width
        ViewUtils.loadImage(logo, brand.logo)
        holder.itemView.findViewById<TextView>(R.id.tv_item)!!.text = brand.name
        // Each card's listener holds its own brand, not the position, which can change.
        holder.itemView.setOnClickListener { brandListener?.invoke(brand) }
    }

    override fun getItemCount() = items.size

    /**
     * A brand without an id gets NO_ID.
     */
    override fun getItemId(position: Int) = items[position].id ?: RecyclerView.NO_ID
}

/** The brands list's list layout: one row per brand. */
class BrandsAdapter : BrandSecondaryAdapter(true)
