package app.core.controller.fragments.restaurant.menu.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.product.options.adapter.ProductOptionAdapter
import com.elmerio.helpers.ViewUtils
import com.elmerio.model.CartModel
import com.elmerio.model.components.ProductOption
import com.elmerio.model.enums.FieldsType
import com.elmerio.optique.R

/**
 * The restaurant product sheet's list, as the options sheet's: row 0 the product and its quantity
 * (the sheet has its own quantity buttons), then one row an option. A radio option keeps one value;
 * an image option lists its uploaded images, each taken off with a tap.
 */
class RestaurantProductOptionAdapter(
    options: ArrayList<ProductOption>, selectedOptions: ArrayList<ProductOption>
) : ProductOptionAdapter(options, selectedOptions) {
    var onOptionClickListener: (Any?, ProductOption.Value) -> Unit = { _, _ -> }
    var onValueClickListener: (ProductOption, ProductOption.Value) -> Unit = { _, _ -> }
    var onAddImageClickListener: (ProductOption) -> Unit = {}
    var onRemoveImageClickListener: (CartModel.UploadedFiles) -> Unit = {}
    var totalAmount = 0.0

    init {
        // The lambda reads onAddImageClickListener at each tap, so a listener set after
        // construction is still the one called.
        imageClickListener = { onAddImageClickListener(it) }
        // A null option or value is ignored.
        onValueSelected = select@{ option, value ->
            if (option == null || value == null) return@select
            // The value ticked before is let go first.
            if (option.type == FieldsType.radio.name) option.values?.filter { it.isSelected && it !== value }?.forEach { onValueClickListener(option, it) }
            // For any other option type only this call is made, so the value alone decides what
            // the listener does with it.
            onValueClickListener(option, value)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val row = holder.itemView
        if (position == 0) {
            // The product row's buttons are hidden and the return keeps the option-row code below
            // from running on it.
            ViewUtils.setGone(row.findViewById<View>(R.id.btn_quantity_minus), true)
            ViewUtils.setGone(row.findViewById<View>(R.id.btn_quantity_plus), true)
            return
        }
        val values = row.findViewById<ViewGroup>(R.id.option_values)
        // Options start at row 1: row 3 shows options[2].
        options[position - 1].imagesUrl.forEach { file ->
            values.addView(TextView(row.context).apply {
                // The label is the URL's last path segment: ".../uploads/a.png" shows "✕  a.png".
                text = "\u2715  ${file.url?.substringAfterLast('/')}"
                // setPadding takes pixels, not dp.
                setPadding(0, 12, 0, 12)
                setOnClickListener { onRemoveImageClickListener(file) }
            })
        }
    }
}
