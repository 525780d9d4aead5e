/*
 * Builds the options sheet's rows. Both holders are inner classes, so they read and write the
 * adapter's shared quantity, currency and requiredLeft. Changes leave through callbacks and are
 * not handled here: the quantity buttons and typed fields call onOptionSelected, a tapped value
 * calls onValueSelected, and the image button calls imageClickListener. Typed text is written
 * straight onto the ProductOption objects in options.
 */
package app.product.options.adapter

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elmerio.helpers.ViewUtils
import com.elmerio.model.CartModel
import com.elmerio.model.components.ProductDetails
import com.elmerio.model.components.ProductOption
import com.elmerio.model.enums.FieldsType
import com.elmerio.optique.R

/**
 * The options sheet's list: row 0 is the product with its quantity and what is still required;
 * row i + 1 is [options][i]: its values to tick (radio, checkbox), a field to fill (text, number,
 * date) or an image to pick.
 */
open class ProductOptionAdapter(
    val options: ArrayList<ProductOption>, private val originalOptions: ArrayList<ProductOption>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * When null, the image button does nothing.
     */
    var imageClickListener: ((ProductOption) -> Unit)? = null
    /** A change that moves the total: a typed field, or the quantity (option null). */
    var onOptionSelected: ((ProductOption?, ProductOption.Value?) -> Unit)? = null
    /** A tapped value of an option. */
    var onValueSelected: ((ProductOption?, ProductOption.Value?) -> Unit)? = null
    var skus: ArrayList<ProductDetails.Sku>? = null
    var cartProduct: CartModel.CartProduct? = null
    var productDetails: ProductDetails? = null
    /**
     * Starts at 1 and never drops below 1, because changeQuantity clamps it.
     */
    var quantity = 1
    var currency = ""
    var amount = 0.0
    /** Required options still without a value. */
    var requiredLeft = 0

    /**
     * Every option row shares type 1, so holders are recycled across option kinds and bind must
     * reset each view.
     */
    override fun getItemViewType(position: Int) = if (position == 0) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == 0) HeaderHolder(inflater.inflate(R.layout.cell_option_header, parent, false))
        else OptionHolder(inflater.inflate(R.layout.cell_product_option, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Option rows are shifted by one for the header, so row i + 1 binds options[i].
        if (holder is HeaderHolder) return holder.bind()
        (holder as OptionHolder).bind(options[position - 1])
    }

    /**
     * The count adds one for the header, so an empty options list still shows the header.
     */
    override fun getItemCount() = options.size + 1

    inner class HeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val name: TextView = view.findViewById<TextView>(R.id.tv_option_product)!!
        private val count: TextView = view.findViewById<TextView>(R.id.tv_quantity)!!
        private val left: TextView = view.findViewById<TextView>(R.id.tv_required_left)!!

        init {
            view.findViewById<View>(R.id.btn_quantity_minus)!!.setOnClickListener { changeQuantity(-1) }
            view.findViewById<View>(R.id.btn_quantity_plus)!!.setOnClickListener { changeQuantity(1) }
        }

        private fun changeQuantity(step: Int) {
            // At quantity 1, minus keeps 1, yet the text is rewritten and onOptionSelected still
            // fires.
            quantity = (quantity + step).coerceAtLeast(1)
            count.text = quantity.toString()
            onOptionSelected?.invoke(null, null)
        }

        fun bind() {
            name.text = productDetails?.name ?: cartProduct?.name
            count.text = quantity.toString()
            // requiredLeft is read only on bind, so a new count shows only after row 0 is rebound.
            left.text = itemView.context.getString(R.string.required_options_left, requiredLeft)
            // Hidden when the count is zero or negative.
            ViewUtils.setGone(left, requiredLeft <= 0)
        }
    }

    inner class OptionHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val name: TextView = view.findViewById<TextView>(R.id.tv_option_name)!!
        private val values: LinearLayout = view.findViewById<LinearLayout>(R.id.option_values)!!
        private val input: EditText = view.findViewById<EditText>(R.id.et_option_input)!!
        private val pickImage: TextView = view.findViewById<TextView>(R.id.btn_pick_image)!!
        /**
         * Null during bind, so the text watcher ignores the setText that bind makes.
         */
        private var option: ProductOption? = null

        init {
            input.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                override fun afterTextChanged(s: Editable?) {
                    val option = option ?: return
                    // Only real changes are stored and reported, so equal text does not fire
                    // onOptionSelected.
                    if (option.inputField != s.toString()) {
                        option.inputField = s.toString()
                        onOptionSelected?.invoke(option, null)
                    }
                }
            })
            pickImage.setOnClickListener { option?.let { imageClickListener?.invoke(it) } }
        }

        fun bind(option: ProductOption) {
            // Cleared first because setText below fires the watcher, and nothing must be written
            // to the new or the old option then.
            this.option = null
            name.text = if (option.required == true) "${option.name} *" else option.name
            val type = option.type
            val choice = type == FieldsType.radio.name || type == FieldsType.checkbox.name
            // The value boxes are rebuilt on each bind because holders are recycled between
            // options.
            values.removeAllViews()
            if (choice) option.values?.forEach { value ->
                val box = LayoutInflater.from(itemView.context).inflate(R.layout.cell_option_value, values, false) as CheckBox
                // A missing price counts as 0. A value priced 0 or null shows only its name, while
                // 2.5 shows its name plus the formatted 2.5.
                val price = value.price?.amount ?: 0.0
                box.text = if (price > 0) "${value.name} (+${ViewUtils.formatPrice(price, currency)})" else value.name
                box.isChecked = value.isSelected
                // A click toggles the box on its own, but the value's isSelected is changed only
                // by the listener, and a rebind redraws the box from it.
                box.setOnClickListener { onValueSelected?.invoke(option, value) }
                values.addView(box)
            }
            val image = type == FieldsType.image.name
            ViewUtils.setGone(pickImage, !image)
            // Once imagesUrl has any entry, the button says an image is chosen.
            pickImage.text = itemView.context.getString(if (option.imagesUrl.isEmpty()) R.string.choose_image else R.string.image_chosen)
            // The text field shows only for types that are neither a choice nor an image.
            ViewUtils.setGone(input, choice || image)
            // Only number gets the numeric keyboard; every other type, date included, uses plain
            // text.
            input.inputType = if (type == FieldsType.number.name) InputType.TYPE_CLASS_NUMBER else InputType.TYPE_CLASS_TEXT
            input.setText(option.inputField)
            // Set last, so later edits reach this option.
            this.option = option
        }
    }
}
