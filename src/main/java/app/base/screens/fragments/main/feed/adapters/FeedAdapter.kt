/*
 * Shows a list of home sections, each a HomePageModel whose type picks both the cell layout and
 * how its settings are bound. Banners and titles bind straight onto their root view. Every other
 * type fills a cell with a heading, a show-all link and a nested horizontal RecyclerView, run by
 * SectionAdapter over the section's raw JSON items. SectionAdapter parses each item with Gson only
 * when it is bound, and it reports taps through the outer adapter's callback fields.
 */
package app.base.screens.fragments.main.feed.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.screens.fragments.shared.products.ProductCellHolder
import app.core.utils.BackgroundFactory
import com.bumptech.glide.Glide
import com.elmerio.helpers.ViewUtils
import com.elmerio.model.StoreCategory
import com.elmerio.model.components.Brand
import com.elmerio.model.components.HomePageModel
import com.elmerio.model.components.Product
import com.elmerio.model.components.Settings
import com.elmerio.model.components.Tag
import com.elmerio.model.components.enums.ComponentType
import com.elmerio.optique.R
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * The home sections, one view per [ComponentType]: banners, a title, and horizontal rows of slider
 * images, categories, brands, products, offers or tags. What a tap does is left to the callbacks:
 * a product opens ([onItemClick]), is favourited ([onFavoriteClick]) or added to the cart
 * ([onSortClick]); a banner or slider image follows its link ([onBannerClick]); a category
 * ([onLayoutClick]), a tag ([onFilterClick]) or a brand ([onRetry]) opens its products; a products
 * row's "show all" opens its whole list ([onLoadMore]).
 */
class FeedAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The adapter reads this list at each bind and count, so a change to it shows only after a
     * notify call.
     */
    @JvmField val items = ArrayList<HomePageModel>()
    /**
     * Each callback is read when the tap happens, not when the row is bound, so a callback set
     * later still takes effect, and a null one makes the tap do nothing.
     */
    @JvmField var onItemClick: ((Product) -> Unit)? = null
    @JvmField var onSortClick: ((Product) -> Unit)? = null
    @JvmField var onFavoriteClick: ((Product) -> Unit)? = null
    @JvmField var onLayoutClick: ((StoreCategory) -> Unit)? = null
    @JvmField var onBannerClick: ((JsonObject?) -> Unit)? = null
    @JvmField var onLoadMore: ((Settings) -> Unit)? = null
    @JvmField var onRetry: ((Brand) -> Unit)? = null
    @JvmField var onFilterClick: ((Tag) -> Unit)? = null

    /**
     * The view type is the ordinal of the section's type, which onCreateViewHolder turns back into
     * a ComponentType; a section with a null type throws here.
     */
    override fun getItemViewType(position: Int) = items[position].type!!.ordinal

    override fun getItemCount() = items.size

    override fun getItemId(position: Int) = position.toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Both banner kinds share one layout and differ only in the height set at bind time, and
        // every row type shares the list layout.
        val layout = when (ComponentType.values()[viewType]) {
            ComponentType.banner, ComponentType.halfBanner -> R.layout.cell_feed_banner
            ComponentType.title -> R.layout.cell_feed_title
            else -> R.layout.cell_feed_list
        }
        // The holder caches no child views, so binding finds them by id each time.
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val section = items[position]
        val settings = section.settings
        val view = holder.itemView
        when (section.type!!) {
            ComponentType.banner, ComponentType.halfBanner -> {
                // A half banner is fixed at 90 dp high, while a full banner's height wraps its
                // image.
                view.layoutParams.height = if (section.type == ComponentType.halfBanner)
                    ViewUtils.dpToPx(view, 90f) else ViewGroup.LayoutParams.WRAP_CONTENT
                Glide.with(view).load(settings.image).into(view as ImageView)
                // Only a link that is a JSON object is passed on; a missing link, or a link of
                // another JSON kind, gives the callback null.
                view.setOnClickListener { onBannerClick?.invoke(settings.link?.takeIf { it.isJsonObject }?.asJsonObject) }
            }
            ComponentType.title -> (view as TextView).text = settings.title
            else -> {
                // An empty or missing title hides the heading rather than leaving a blank line.
                view.findViewById<TextView>(R.id.tv_section_title)!!.apply {
                    text = settings.title
                    visibility = if (settings.title.isNullOrEmpty()) View.GONE else View.VISIBLE
                }
                view.findViewById<TextView>(R.id.tv_show_all)!!.apply {
                    // The link shows whenever showAll is present, whatever its value, and the tap
                    // hands over the whole settings object.
                    visibility = if (settings.showAll != null) View.VISIBLE else View.GONE
                    setOnClickListener { onLoadMore?.invoke(settings) }
                }
                view.findViewById<RecyclerView>(R.id.rv_items)!!.apply {
                    layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    // A new SectionAdapter is made on every bind, so a recycled cell takes this
                    // section's items, and null items give an empty row.
                    adapter = SectionAdapter(section.type, settings.items?.toList().orEmpty())
                }
            }
        }
    }

    /** The items of one horizontal row. */
    private inner class SectionAdapter(private val type: ComponentType, private val rows: List<JsonElement>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * One Gson instance does all the parsing and writing for this row.
         */
        private val gson = Gson()
        /**
         * Products and offers both use the product card; every other type uses the simple
         * image-and-label cell.
         */
        private val showsProducts = type == ComponentType.products || type == ComponentType.offers

        override fun getItemCount() = rows.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Cards are fixed at 160 dp wide so that several fit side by side in the horizontal
            // row.
            if (showsProducts) return ProductCellHolder(parent, false).also {
                it.itemView.layoutParams.width = ViewUtils.dpToPx(parent, 160f)
            }
            val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_feed_item, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = rows[position]
            if (holder is ProductCellHolder) {
                // The row is parsed into a fresh Product on each bind, so the state written back
                // into the JSON below is what the next bind reads.
                holder.bind(gson.fromJson(row, Product::class.java), { onItemClick?.invoke(it) }, {
                    onFavoriteClick?.invoke(it)
                    // The row keeps the state the callback left, for the next time it is shown.
                    row.asJsonObject.add("favorite", gson.toJsonTree(it.favorite))
                    notifyItemChanged(position)
                }, { onSortClick?.invoke(it) })
                return
            }
            val view = holder.itemView
            val image = view.findViewById<ImageView>(R.id.iv_item)!!
            val text = view.findViewById<TextView>(R.id.tv_item)!!
            var imageUrl: String? = null
            var label: String? = null
            when (type) {
                ComponentType.slider -> {
                    val item = row.asJsonObject
                    // A slider image counts only when it is a JSON primitive; otherwise the image
                    // view is hidden below.
                    imageUrl = item.get("image")?.takeIf { it.isJsonPrimitive }?.asString
                    view.setOnClickListener { onBannerClick?.invoke(item.get("link")?.takeIf { it.isJsonObject }?.asJsonObject) }
                }
                ComponentType.brands -> {
                    val brand = gson.fromJson(row, Brand::class.java)
                    imageUrl = brand.logo
                    label = brand.name
                    view.setOnClickListener { onRetry?.invoke(brand) }
                }
                ComponentType.categories -> {
                    val category = gson.fromJson(row, StoreCategory::class.java)
                    label = category.name
                    view.setOnClickListener { onLayoutClick?.invoke(category) }
                }
                else -> {
                    // Every type not handled above, tags included, is parsed as a Tag and shows
                    // only its name.
                    val tag = gson.fromJson(row, Tag::class.java)
                    label = tag.name
                    view.setOnClickListener { onFilterClick?.invoke(tag) }
                }
            }
            // Only sliders and brands set an image URL, so category and tag cells always hide the
            // image.
            image.visibility = if (imageUrl == null) View.GONE else View.VISIBLE
            if (imageUrl != null) {
                // Sliders get a 300 by 140 dp image, and brand logos get a 56 dp square.
                image.layoutParams.height = ViewUtils.dpToPx(image, if (type == ComponentType.slider) 140f else 56f)
                image.layoutParams.width = ViewUtils.dpToPx(image, if (type == ComponentType.slider) 300f else 56f)
                Glide.with(image).load(imageUrl).into(image)
            }
            text.visibility = if (label == null) View.GONE else View.VISIBLE
            text.text = label
            // Only category and tag chips get the bordered background, built from a 1 dp width,
            // the light border colour and a 16 dp radius.
            if (type == ComponentType.categories || type == ComponentType.tags) {
                text.background = BackgroundFactory.create(ViewUtils.dpToPx(text, 1f),
                    ViewUtils.getColor(text, R.color.light_border), ViewUtils.dpToPxFloat(text, 16f))
            }
        }
    }
}
