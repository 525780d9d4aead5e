/*
 * Shows a bottom sheet where the user picks product options before adding the product to the cart,
 * buying it at once, or editing a product already in the cart. onViewCreated chooses the mode:
 * quick buy when onQuickBuy is set, edit when the "is_from_product_details" argument is false, and
 * add to cart otherwise. Each mode copies the source options into originalOptions and into a
 * filtered working list, options. Both lists are handed to the adapter when it is built, so they
 * are cleared and refilled in place, never reassigned. Preselection comes from the first in-stock
 * SKU or from the cart product's saved selections, and then the total is recomputed. A picked
 * image comes back through onActivityResult, which uploads it and attaches the returned path to
 * the option whose id is optionId.
 */
package com.elmerio.controller.fragments.sub.productDetails

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.core.common.results.AnalyticsResult.Status
import app.core.helpers.ReOrderHelper
import app.listeners.OptionListener
import app.product.options.AddCartClickListener
import app.product.options.ImageClickListener
import app.product.options.adapter.ProductOptionAdapter
import app.core.repository.CartRepository
import app.core.utils.BackgroundFactory
import com.elmerio.helpers.ViewUtils
import com.elmerio.helpers.asModel
import app.core.view.recycler.decoration.SpacingItemDecoration
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.elmerio.controller.fragments.BaseBottomSheetFragment
import com.elmerio.model.CartModel
import com.elmerio.model.ResponseModel
import com.elmerio.model.UpdateCartModel
import com.elmerio.model.components.ProductDetails
import com.elmerio.model.components.ProductOption
import com.elmerio.model.components.order.BaseModel
import com.elmerio.model.enums.FieldsType
import com.elmerio.model.enums.FragmentFunctionType
import com.elmerio.model.singleton.AppSettingsHolder
import com.elmerio.optique.R
import com.nguyenhoanglam.imagepicker.model.Image
import kotlinx.android.synthetic.main.fragment_product_options.*
import java.io.File
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

// Held as a value: in a Kotlin call chain AppSettingsHolder.Companion names the nested class.
private val holder: AppSettingsHolder.Companion = AppSettingsHolder.Companion

class ProductOptionBottomSheetFragment : BaseBottomSheetFragment() {

    //region Instances
    var onQuickBuy: (() -> Unit)? = null
    var onUpdateCartResult: ((ResponseModel<UpdateCartModel>) -> Unit)? = null

    /**
     * Computed once, on first read. It falls back to 0L when the fragment has no context or
     * ReOrderHelper gives no cart or cart id, and that value is then sent as the upload's cartId.
     */
    val cartIdLazy = lazy {
        context?.let {
            val reOrderHelper = ReOrderHelper.getInstance()
            reOrderHelper.getCart(it)?.cartId
        } ?: 0L
    }

    /**
     * onActivityResult uses this id both to upload the image and to find the option to update, so
     * it must hold the target option's id before the picker result arrives.
     */
    var optionId: Long = 0
    /**
     * Working list shown by the sheet: only options whose hasCondition is Always and whose name is
     * not "splitter". originalOptions keeps the full, unfiltered list.
     */
    var options: ArrayList<ProductOption> = arrayListOf()
    var originalOptions: ArrayList<ProductOption> = arrayListOf()
    val adapter = ProductOptionAdapter(options, originalOptions)
    val productDetailsLazy = lazy {
        val productDetailsString = arguments?.getString("product_details") ?: ""
        Gson().fromJson(productDetailsString, ProductDetails::class.java)
    }
    val cartProductLazy = lazy {
        val cartProductString = arguments?.getString("cart_model") ?: ""
        Gson().fromJson(cartProductString, CartModel.CartProduct::class.java)
    }
    /**
     * The true default applies only when there is no arguments Bundle; Bundle.getBoolean returns
     * false for a missing key, so a Bundle without this key opens edit mode.
     */
    val isFromProductDetailsLazy = lazy {
        arguments?.getBoolean("is_from_product_details") ?: true
    }
    //endregion

    //region Override Methods
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_product_options, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // SheetShowListener raises the peek height to the screen height, so the sheet opens at
        // full height instead of partly collapsed.
        dialog?.setOnShowListener(SheetShowListener)

        tv_total_cart.text = getString(R.string.total_cost)

        rv_options.adapter = adapter

        val margin = ViewUtils.dpToPx(rv_options, 8f)
        val verticalMargin = ViewUtils.dpToPx(rv_options, 4f)
        rv_options.addItemDecoration(
            SpacingItemDecoration(
                intArrayOf(
                    verticalMargin,
                    verticalMargin,
                    margin,
                    margin
                )
            )
        )
        rv_options.layoutManager = LinearLayoutManager(rv_options.context)

        btn_add_cart.background = BackgroundFactory.create(
            backgroundColor = ViewUtils.getPrimaryColor(), cornerRadius = ViewUtils.dpToPxFloat(btn_add_cart, 8f)
        )

        // handle actions
        adapter.imageClickListener = ImageClickListener(this)
        // One listener class serves both adapter callbacks, and its first argument tells them
        // apart.
        adapter.onOptionSelected = OptionListener(0, this)
        adapter.onValueSelected = OptionListener(1, this)

        //region see if product is for quick buy
        if (onQuickBuy != null) {
            // This branch is checked first, so a set onQuickBuy wins over edit mode. It must be
            // assigned before onViewCreated runs, or the sheet falls through to the other modes.
            btn_add_cart.text = getString(R.string.quick_buy)
            setupOptions(getProductDetails())
        }
        //endregion
        //region see if user wants to edit a product in the cart
        else if (!isFromProductDetailsLazy.value) { // from cart we select edit
            btn_add_cart.text = getString(R.string.edit_fields)

            // Edit mode needs a parsable "cart_model" argument, because the !! throws without it.
            // If the cart product has no options, none of the setup below runs.
            cartProductLazy.value!!.let {
                it.options?.let { options ->
                    originalOptions.clear()
                    originalOptions.addAll(options)

                    this.options.clear()
                    this.options.addAll(it.copyOption(originalOptions).filter { opt ->
                        opt.hasCondition == ProductOption.HasConditionEnum.Always && opt.name != "splitter"
                    })

                    // skus is set before selectSkuOptions or getTotal run, because
                    // selectSkuOptions reassigns it and getTotal reads it.
                    adapter.skus = it.skus

                    // With no saved selections, defaults come from the first in-stock SKU;
                    // otherwise the saved choices are restored onto originalOptions and merged
                    // into options.
                    if (it.selectedOptions.isNullOrEmpty()) {

                        // select the related options of the first sku in stock
                        selectSkuOptions(it.skus)

                    } else {

                        regionSelectedOptions(it)
                    }

                    adapter.cartProduct = it
                    // A missing quantity counts as 1, so the total is for a single unit.
                    adapter.quantity = it.quantity ?: 1
                    adapter.currency = holder.getCurrency()
                    // The sale price is used only when hasSpecialPrice is exactly true; the chosen
                    // price and its amount must not be null.
                    adapter.amount = if (it.hasSpecialPrice == true) it.salePrice!!.amount!!
                    else it.regularPrice!!.amount!!

                    adapter.notifyDataSetChanged()

                    tv_cart_total.text = ViewUtils.getTotal(
                        adapter.currency,
                        this.options,
                        adapter.skus,
                        adapter.quantity,
                        adapter.amount
                    )

                    // The button state is driven by how many options are shown versus how many are
                    // selected, both counted from the lists just rebuilt.
                    ViewUtils.updateCartButton(
                        adapter,
                        ViewUtils.countOptions(this.options),
                        ViewUtils.countSelectedOptions(this.options, originalOptions),
                        this.options
                    )
                }
            }
        }
        //endregion
        else {
            btn_add_cart.text = getString(R.string.add_to_cart)
            setupOptions(getProductDetails())
        }

        btn_add_cart.setOnClickListener(AddCartClickListener(this))
    }
    //endregion

    //region Public Methods
    fun getCartId() = cartIdLazy.value

    fun getProductDetails() = productDetailsLazy.value

    /**
     * Does nothing when productDetails has no options. It does not set the adapter's quantity, so
     * the total uses whatever quantity the adapter already holds.
     */
    fun setupOptions(productDetails: ProductDetails) {
        productDetails.options?.let { options ->
            originalOptions.clear()
            originalOptions.addAll(options)

            this.options.clear()
            this.options.addAll(productDetails.copyOption(originalOptions).filter { opt ->
                opt.hasCondition == ProductOption.HasConditionEnum.Always && opt.name != "splitter"
            })

            // This must run before getTotal, because it also assigns adapter.skus, which getTotal
            // reads.
            selectSkuOptions(productDetails.skus)

            adapter.productDetails = getProductDetails()
            adapter.currency = holder.getCurrency()
            adapter.amount = if (productDetails.hasSpecialPrice == true) productDetails.salePrice!!.amount!!
            else productDetails.regularPrice!!.amount!!

            adapter.notifyDataSetChanged()

            tv_cart_total.text = ViewUtils.getTotal(
                holder.getCurrency(),
                this.options,
                adapter.skus,
                adapter.quantity,
                adapter.amount
            )
        }
    }

    /**
     * Takes the first SKU whose stock is above zero, counting a null stock as 1. Each shown option
     * marks its first value whose id is in that SKU's relatedOptions; a null value id is compared
     * as 0L. Example: relatedOptions [5, 9] and a colour option with value ids 4 and 5 select
     * value 5. Options with no matching value stay unselected, and nothing is selected if no SKU
     * is in stock. Unlike regionSelectedOptions, inputValues is not checked for the value before
     * adding.
     */
    fun selectSkuOptions(skus: ArrayList<ProductDetails.Sku>?) {
        adapter.skus = skus
        skus?.firstOrNull { (it.stockQuantity ?: 1) > 0 }?.let { x ->
            options.forEach { opt ->
                opt.values?.firstOrNull { val0 -> x.relatedOptions?.contains(val0.id ?: 0L) == true }?.let { v -> // select the first related value
                    opt.inputValues.add(v)
                    v.isSelected = true
                }
            }
        }
    }
    //endregion

    //region Private Methods
    private fun regionSelectedOptions(
        it: CartModel.CartProduct
    ) {

        // select options in selected options list
        val selectedOptions = it.selectedOptions ?: listOf()
        // This names the same list as originalOptions, so the changes below alter those entries
        // directly.
        val oldOptions = originalOptions

        // A pattern with no fraction digits and no grouping turns a parsed number such as 12.0
        // into "12", which toLong can read. A fractional value is rounded, not rejected. Locale.US
        // keeps the digits ASCII.
        val numberFormat = (NumberFormat.getNumberInstance(Locale.US) as DecimalFormat).apply {
            applyPattern("############")
        }

        ArrayList<ProductOption>().let { op ->

            selectedOptions.forEach { x ->

                oldOptions.find { y -> y.id == x.id }?.let { opt ->

                    if (opt.type == FieldsType.radio.name) {

                        // A radio option's saved value is a single value id. The matching value is
                        // marked selected and added to inputValues only once; an id that matches
                        // no value is ignored.
                        val optionId = numberFormat.format(x.value).toLong()
                        opt.values?.find { y -> y.id == optionId }?.let { optVal ->
                            optVal.isSelected = true
                            if (!opt.inputValues.contains(optVal)) opt.inputValues.add(optVal)
                        }


                    } else if (opt.type == FieldsType.image.name) {

                        // image options keep no restored value

                    } else if (opt.type == FieldsType.checkbox.name) {

                        // A checkbox option's saved value is a list of value ids, and each one is
                        // formatted and matched the same way as a radio id.
                        x.value.asModel<ArrayList<Any>>()?.let { list ->

                            list.forEach { item ->
                                val optionId = numberFormat.format(item).toLong()
                                opt.values?.find { y -> y.id == optionId }?.let { optVal ->
                                    optVal.isSelected = true
                                    if (!opt.inputValues.contains(optVal)) opt.inputValues.add(
                                        optVal
                                    )
                                }
                            }
                        }

                    } else if (opt.type == FieldsType.date.name ||
                        opt.type == FieldsType.datetime.name ||
                        opt.type == FieldsType.time.name ||
                        opt.type == FieldsType.text.name ||
                        opt.type == FieldsType.textarea.name ||
                        opt.type == FieldsType.number.name
                    ) {

                        // Text-like fields store their answer as a list, and only its first
                        // element becomes inputField.
                        val list: ArrayList<Any?>? = x.value.asModel()
                        // An empty or missing list leaves the field empty.
                        if (!list.isNullOrEmpty())
                            opt.inputField = list?.get(0).toString()

                    }

                    // Every saved option found in originalOptions is collected, including image
                    // options and types none of the branches handle.
                    op.add(opt)
                }

            }

            // The merge relies on ProductOption equality. An equal entry is replaced in place;
            // otherwise the option is appended, so a restored option outside the filtered list
            // still appears in the sheet.
            op.forEach { o ->
                if (options.contains(o)) {
                    val i = options.indexOf(o)
                    options[i] = o
                } else options.add(o)
            }
        }
    }
    //endregion

    //region Listeners
    object SheetShowListener : DialogInterface.OnShowListener {
        /**
         * Shared as a single object and holding no state. If the dialog has no design_bottom_sheet
         * view, the peek height is left unchanged.
         */
        override fun onShow(dialog: DialogInterface) {
            // full screen height
            val maxHeight = Resources.getSystem().displayMetrics.heightPixels

            val bottomSheetDialog = dialog as BottomSheetDialog
            val bottomSheetInternal =
                bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)

            bottomSheetInternal?.let {
                val bottomSheetBehavior = BottomSheetBehavior.from(it)
                bottomSheetBehavior.peekHeight = maxHeight
            }
        }
    }
    //endregion

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Only a successful result with data for request code 101 is handled; every result still
        // reaches super below.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK && data != null) {

            // Only the first picked image is uploaded, and an empty pick does nothing.
            val images = data.getParcelableArrayListExtra<Image>("ImagePickerImages") ?: arrayListOf()
            val img = images.firstOrNull()

            // The response is observed with viewLifecycleOwner, so its updates stop once the
            // sheet's view is destroyed.
            img?.let { pickerImage ->

                CartRepository().request(
                    type = 9,
                    cartId = getCartId(),
                    itemId = optionId,
                    file = File(pickerImage.path),
                    fileName = pickerImage.name
                ).observe(viewLifecycleOwner) { response ->

                    when (response.status) {
                        // optionId must match an entry in options: indexOfFirst returns -1
                        // otherwise, and options[-1] throws.
                        Status.SUCCESS -> {

                            // update adapter
                            val index = options.indexOfFirst { x -> x.id == optionId }

                            val res: ResponseModel<JsonObject>? =
                                response.data.asModel()

                            // A missing filePath is stored as an empty path rather than skipped.
                            val path = res?.data?.get("filePath")?.asString ?: ""
                            val img = CartModel.UploadedFiles(url = path)

                            options[index].imagesUrl.add(img)

                            // Adapter positions run one ahead of indices in options, so the row
                            // for options[index] is index + 1.
                            adapter.notifyItemChanged(index + 1)
                        }
                        // The progress overlay is shown while the upload runs and hidden on
                        // COMPLETE, whatever the outcome.
                        Status.IN_PROGRESS -> {

                            ViewUtils.setVisible(progressParContainer, true)
                        }
                        Status.COMPLETE -> {

                            ViewUtils.setVisible(progressParContainer, false)
                        }
                        // The error messages go to the host through callback to be shown as a
                        // toast; if callback is null, nothing is shown.
                        Status.FAILED -> {

                            val res: BaseModel? =
                                response.data.asModel()

                            callback?.onFragmentFunction(
                                FragmentFunctionType.ShowElmerioFailedToast,
                                res?.error?.arrayErrorMessages
                            )
                        }
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object
}
