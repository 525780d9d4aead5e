package app.product.options

import android.view.View
import app.core.common.results.AnalyticsResult
import app.core.repository.CartRepository
import com.elmerio.controller.fragments.sub.productDetails.ProductOptionBottomSheetFragment
import com.elmerio.helpers.ViewUtils
import com.elmerio.helpers.toRequestOptions
import com.elmerio.model.CartModel
import com.elmerio.model.ResponseModel
import com.elmerio.model.UpdateCartModel
import com.elmerio.model.components.ProductOption
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elmerio.model.enums.FragmentFunctionType
import com.elmerio.optique.R
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker
import kotlinx.android.synthetic.main.fragment_product_options.progressParContainer

/**
 * The options sheet's button: refuses while a required option has no value, else puts the chosen
 * quantity with the chosen values in the cart (or, opened from the cart, changes that line), then
 * hands over to a quick buy when there is one.
 */
class AddCartClickListener(private val fragment: ProductOptionBottomSheetFragment) : View.OnClickListener {
    /**
     * Built once; the answer's data is written to JSON and read back as this type.
     */
    private val updateType = object : TypeToken<ResponseModel<UpdateCartModel>>() {}.type

    override fun onClick(view: View) {
        val callback = fragment.callback
        // Fewer selected than required refuses before any request is made.
        if (ViewUtils.countSelectedOptions(fragment.options, fragment.originalOptions) < ViewUtils.countOptions(fragment.options)) {
            callback?.onFragmentFunction(FragmentFunctionType.ShowElmerioFailedToast, fragment.getString(R.string.choose_required_options))
            return
        }
        // Set only on SUCCESS, so COMPLETE closes the sheet only after a success and leaves it
        // open after a failure.
        var added = false
        // Opened from the cart (no quick buy, not from the product screen): the cart line is changed.
        val line = if (fragment.onQuickBuy == null && !fragment.isFromProductDetailsLazy.value) fragment.cartProductLazy.value else null
        // An update sends the cart line's id and keeps its notes; an add sends the product's id. A
        // missing id goes as 0.
        val request = if (line != null) CartRepository().request(
            CartModel.CART.UPDATE, fragment.getCartId(), line.id ?: 0L, fragment.adapter.quantity, note = line.notes ?: "",
            options = fragment.options.toRequestOptions()
        ) else CartRepository().request(
            CartModel.CART.ADD, fragment.getCartId(), fragment.getProductDetails().id ?: 0L, fragment.adapter.quantity,
            options = fragment.options.toRequestOptions()
        )
        // Observed on the view's lifecycle, so no result is delivered after the sheet's view is
        // destroyed.
        request.observe(fragment.viewLifecycleOwner) { result ->
            when (result.status) {
                AnalyticsResult.Status.IN_PROGRESS -> ViewUtils.setVisible(fragment.progressParContainer, true)
                AnalyticsResult.Status.SUCCESS -> {
                    added = true
                    callback?.onFragmentFunction(FragmentFunctionType.UpdateBadgeCounter)
                    callback?.onFragmentFunction(FragmentFunctionType.ShowElmerioSuccessToast, result.alertMessage)
                    // The quick buy runs on success, before COMPLETE dismisses the sheet.
                    fragment.onQuickBuy?.invoke()
                    // The cart screen shows the changed cart the answer holds.
                    if (line != null) fragment.onUpdateCartResult?.invoke(Gson().fromJson(Gson().toJson(result.data), updateType))
                }
                AnalyticsResult.Status.FAILED -> callback?.onFragmentFunction(FragmentFunctionType.ShowElmerioFailedToast, result.alertMessage)
                // Ends both outcomes, so the progress is always hidden here.
                AnalyticsResult.Status.COMPLETE -> {
                    ViewUtils.setVisible(fragment.progressParContainer, false)
                    if (added) fragment.dismiss()
                }
            }
        }
    }
}

/** An image option's button: remembers the option and opens the image picker for one image. */
class ImageClickListener(private val fragment: ProductOptionBottomSheetFragment) : (ProductOption) -> Unit {
    override fun invoke(option: ProductOption) {
        // An option without an id is stored as 0.
        fragment.optionId = option.id ?: 0L
        ImagePicker.with(fragment).setRequestCode(101).start()
    }
}
