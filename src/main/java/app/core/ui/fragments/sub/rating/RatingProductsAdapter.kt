/*
 * Shows the products of an order to rate and writes the stars and text the customer enters
 * straight back into each item's `feedback`. `getJsonItems` then turns those items into the
 * request entries, or refuses when any product is still unrated.
 */
package app.core.ui.fragments.sub.rating

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elmerio.helpers.ViewUtils
import com.elmerio.model.OrderDetailsRating
import com.elmerio.optique.R
import com.google.gson.JsonObject
import com.iarcuschin.simpleratingbar.SimpleRatingBar

/**
 * An order's products to rate: each with its picture, name, stars and an opinion. What the
 * customer gives is kept as the product's feedback.
 */
class RatingProductsAdapter : RecyclerView.Adapter<RatingProductsAdapter.Holder>() {

    /**
     * The caller fills this list and must notify the adapter itself, because the adapter never
     * copies or refreshes it.
     */
    @JvmField
    val items = ArrayList<OrderDetailsRating.RatingProductModel>()

    /** One `{product_id, rating, content}` per product, or null while a product has no stars. */
    fun getJsonItems(): ArrayList<JsonObject>? {
        // For example, ratings of 4, 0 and 5 return null, and a missing rating counts as 0; an
        // empty list passes and gives an empty result.
        if (items.any { (it.feedback?.rating ?: 0f) <= 0f }) return null
        return items.mapTo(ArrayList()) { product ->
            JsonObject().apply {
                addProperty("product_id", product.id)
                addProperty("rating", product.feedback?.rating)
                // Missing text is sent as an empty string.
                addProperty("content", product.feedback?.content ?: "")
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.cell_rating_product, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(items[position])

    override fun getItemCount() = items.size

    class Holder(view: View) : RecyclerView.ViewHolder(view), TextWatcher, SimpleRatingBar.OnRatingBarChangeListener {
        private val stars = view.findViewById<SimpleRatingBar>(R.id.stars_container)!!
        private val opinion = view.findViewById<EditText>(R.id.et_your_opinion)!!
        /**
         * This stays null until `bind` finishes, and while it is null the listeners write nothing.
         */
        private var product: OrderDetailsRating.RatingProductModel? = null

        init {
            stars.setOnRatingBarChangeListener(this)
            opinion.addTextChangedListener(this)
        }

        fun bind(item: OrderDetailsRating.RatingProductModel) {
            // Clearing the link first matters because setting the stars and text fires the
            // listeners; without it, they would write the new item's values into the previously
            // bound product.
            product = null
            ViewUtils.loadImage(itemView.findViewById<ImageView>(R.id.iv_product)!!, item.image)
            itemView.findViewById<TextView>(R.id.tv_name)!!.text = item.name
            stars.rating = item.feedback?.rating ?: 0f
            // A null `content` clears the field.
            opinion.setText(item.feedback?.content)
            product = item
        }

        override fun onRatingChanged(bar: SimpleRatingBar, rating: Float, fromUser: Boolean) {
            // Each change replaces the whole `Feedback`, keeping the existing text and taking the
            // new rating.
            product?.let { it.feedback = OrderDetailsRating.Feedback(it.feedback?.content, rating) }
        }

        override fun afterTextChanged(text: Editable) {
            // Each change replaces the whole `Feedback`, keeping the existing rating and taking
            // the new text.
            product?.let { it.feedback = OrderDetailsRating.Feedback(text.toString(), it.feedback?.rating) }
        }

        override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) = Unit
    }
}
