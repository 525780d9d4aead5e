package app.core.ui.views.adapters.category

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elmerio.helpers.ViewUtils
import com.elmerio.model.StoreCategory
import com.elmerio.optique.R

/**
 * The store's categories as an expandable list: a category with sub-categories has a +/- that
 * shows or hides them (indented under it, [StoreCategory.isOpen]); a tap on a name goes to
 * [onItemClick], or for a sub-category to [onSubItemClick] when one is set. Both screens that use
 * it pass false for [flag], which changes nothing.
 */
class CategoriesAdapter(@Suppress("UNUSED_PARAMETER") flag: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @JvmField var onItemClick: ((StoreCategory) -> Unit)? = null
    @JvmField var onSubItemClick: ((StoreCategory) -> Unit)? = null
    /** Set when a sub-category has its own; every level shows either way. */
    @JvmField var hasThirdLevel = false
    private var categories: List<StoreCategory> = emptyList()
    /**
     * The visible rows with their depth, rebuilt from categories on every change.
     */
    private val rows = ArrayList<Pair<StoreCategory, Int>>()

    fun setItems(items: ArrayList<StoreCategory>?) {
        categories = items.orEmpty()
        refresh()
    }

    /** Opens or closes [category]'s sub-categories. */
    fun toggle(category: StoreCategory) {
        // The open state is kept on the category itself, so it lasts across a setItems with the
        // same objects.
        category.isOpen = !category.isOpen
        refresh()
    }

    private fun refresh() {
        rows.clear()
        // Depth-first: with A open over A1 and A2, the rows are A(0), A1(1), A2(1), then B(0).
        fun add(list: List<StoreCategory>, depth: Int): Unit = list.forEach {
            rows.add(it to depth)
            if (it.isOpen) add(it.items.orEmpty(), depth + 1)
        }
        add(categories, 0)
        notifyDataSetChanged()
    }

    override fun getItemCount() = rows.size

    /**
     * A category without numId gets NO_ID.
     */
    override fun getItemId(position: Int) = rows[position].first.numId ?: RecyclerView.NO_ID

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cell_drawer_item, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (category, depth) = rows[position]
        val view = holder.itemView
        view.findViewById<View>(R.id.tv_icon)!!.visibility = View.GONE
        view.findViewById<TextView>(R.id.tv_name)!!.apply {
            text = category.name
            // 16dp more for each level: a depth of 2 is indented by 32dp.
            setPaddingRelative(ViewUtils.dpToPx(this, 16f * depth), 0, 0, 0)
        }
        // A sub-category tap falls back to onItemClick when onSubItemClick is not set.
        view.setOnClickListener { (if (depth > 0) onSubItemClick ?: onItemClick else onItemClick)?.invoke(category) }
        view.findViewById<TextView>(R.id.tv_expand)!!.apply {
            val children = !category.items.isNullOrEmpty()
            // INVISIBLE keeps the space, so names stay lined up whether or not they have children.
            visibility = if (children) View.VISIBLE else View.INVISIBLE
            text = if (category.isOpen) "−" else "+"
            setOnClickListener { toggle(category) }
        }
    }
}
