package app.listeners

import com.elmerio.controller.fragments.sub.productDetails.ProductOptionBottomSheetFragment
import com.elmerio.helpers.ViewUtils
import com.elmerio.model.components.ProductOption
import com.elmerio.model.enums.FieldsType
import kotlinx.android.synthetic.main.fragment_product_options.tv_cart_total

/**
 * The options sheet's changes: index 1 a tapped value (a radio option keeps that one value, a
 * checkbox value flips), index 0 any other change. Both then refresh the total and what is
 * still required.
 */
class OptionListener(private val index: Int, private val fragment: ProductOptionBottomSheetFragment) :
    (ProductOption?, ProductOption.Value?) -> Unit {
    override fun invoke(option: ProductOption?, value: ProductOption.Value?) {
        val adapter = fragment.adapter
        if (index == 1 && option != null && value != null) {
            // A radio clears every value first. The flip below then always leaves the tapped value
            // selected, even when it was selected already.
            if (option.type == FieldsType.radio.name) {
                option.values?.forEach { it.isSelected = false }
                option.inputValues.clear()
            }
            value.isSelected = !value.isSelected
            if (value.isSelected) option.inputValues.add(value) else option.inputValues.remove(value)
            // The option's row is its index + 1, because row 0 is the header.
            adapter.notifyItemChanged(fragment.options.indexOf(option) + 1)
        }
        // Runs for both indices, so a quantity or typed change also moves the total.
        fragment.tv_cart_total.text = ViewUtils.getTotal(adapter.currency, fragment.options, adapter.skus, adapter.quantity, adapter.amount)
        ViewUtils.updateCartButton(adapter, ViewUtils.countOptions(fragment.options),
            ViewUtils.countSelectedOptions(fragment.options, fragment.originalOptions), fragment.options)
    }
}
