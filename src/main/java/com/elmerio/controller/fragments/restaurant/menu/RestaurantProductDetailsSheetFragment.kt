/*
 * Shows a product's options in a bottom sheet and lets the user choose option values, a quantity
 * and uploaded images, then adds the product to the cart. The product arrives as a JSON argument,
 * and its options are filtered into the list the adapter draws. Each adapter callback changes that
 * list, refreshes the rows and recomputes the total shown in tv_total. An image pick sets
 * productId before the picker opens, and the activity result uses it to attach the uploaded file's
 * URL to the right option. A successful add-to-cart publishes the returned cart through the
 * activity-scoped view model.
 */
package com.elmerio.controller.fragments.restaurant.menu

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.core.repository.CartRepository
import app.core.events.AnalyticsTracker
import app.core.common.results.AnalyticsResult
import app.core.controller.fragments.restaurant.menu.adapter.RestaurantProductOptionAdapter
import app.main.settings.CurrencyHelper
import app.core.helpers.ReOrderHelper
import app.core.utils.BackgroundFactory
import com.elmerio.helpers.ViewUtils.getPrimaryColor
import com.elmerio.helpers.ViewUtils.getTotal
import com.elmerio.helpers.asModel
import com.elmerio.helpers.dpToPx
import com.elmerio.helpers.dpToPxFloat
import com.elmerio.helpers.getColor
import com.elmerio.helpers.setVisible
import com.elmerio.helpers.toRequestOptions
import app.core.view.recycler.decoration.SpacingItemDecoration
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.elmerio.controller.fragments.BaseBottomSheetFragment
import com.elmerio.model.CartModel
import com.elmerio.model.ResponseModel
import com.elmerio.model.components.ProductDetails
import com.elmerio.model.components.ProductOption
import com.elmerio.model.components.order.BaseModel
import com.elmerio.model.enums.FragmentFunctionType
import com.elmerio.optique.R
import com.elmerio.widgets.ElmerioTextView
import com.nguyenhoanglam.imagepicker.model.Image
import java.io.File
import kotlin.math.max
import kotlinx.android.synthetic.main.fragment_restaurant_product_options.*

class RestaurantProductDetailsSheetFragment : BaseBottomSheetFragment() {

    // Scoped to the activity, so the cart set here on a successful add is visible to every other
    // fragment of the same activity that gets this view model.
    private val sharedViewModel: SharedViewModel by lazy { ViewModelProvider(requireActivity()).get(SharedViewModel::class.java) }
    // Despite its name, this holds the id of the option whose add-image button was pressed last,
    // or 0 when that option has no id; the upload result is matched against it.
    var productId: Long = 0
    // These list instances are passed to the adapter constructor, and onViewCreated fills them in
    // place with clear and addAll rather than reassigning them.
    var options = ArrayList<ProductOption>()
    var selectedOptions = ArrayList<ProductOption>()
    private val adapter = RestaurantProductOptionAdapter(options, selectedOptions)

    // Parsed on first access, so it must not be read before the arguments bundle is set.
    private val productDetails: ProductDetails by lazy {
        val productDetailsStr: String = arguments?.getString(ARG_PRODUCT_DETAILS) ?: ""
        Gson().fromJson(productDetailsStr, ProductDetails::class.java)
    }

    companion object {
        const val ARG_PRODUCT_DETAILS = "product_details"
    }

    override fun onActivityResult(
        requestCode: Int, resultCode: Int, data: Intent?
    ) {
        // Reacts only to a successful result of the picker started with request code 101; other
        // results fall through to super unchanged.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK && data != null) {
            val images = data.getParcelableArrayListExtra<Image>("ImagePickerImages") ?: arrayListOf()
            images.lastOrNull()?.let {
                // Uploads only the last picked image, with request type 9 against the current cart
                // id (0 when there is no cart) and the remembered option id as itemId.
                CartRepository().request(
                    9,
                    ReOrderHelper.getInstance().getCart(requireContext())?.cartId ?: 0L,
                    itemId = productId,
                    file = File(it.path),
                    fileName = it.name
                ).observe(viewLifecycleOwner, Observer {
                    when (it.status) {
                        // The URL is read from the "filePath" member of the response data, or is
                        // empty when that member is absent, and is then added to the option whose
                        // id equals productId.
                        AnalyticsResult.Status.SUCCESS -> {
                            (it.data.asModel<ResponseModel<JsonObject>>()?.data?.get("filePath")?.asString
                                ?: "").let { filePath ->
                                options.indexOfFirst {
                                    it.id == productId
                                }.let { index ->
                                    // No option of this sheet asked for the image (a sheet made
                                    // anew while the picker was open): there is none to show it.
                                    if (index < 0) return@let
                                    options[index].imagesUrl.add(
                                        CartModel.UploadedFiles(url = filePath)
                                    )
                                    // Adapter rows sit one position after their option's index, so
                                    // the option at index 2 is redrawn as row 3; the remove-image
                                    // listener uses the same offset.
                                    adapter.notifyItemChanged(index + 1)
                                }
                            }
                        }
                        AnalyticsResult.Status.FAILED -> {
                            // Upload errors are not shown here but handed to the host's callback,
                            // which is asked to show a failure toast with the error messages.
                            val throwable = it.data.asModel<BaseModel>()?.error
                            callback?.onFragmentFunction(
                                FragmentFunctionType.ShowElmerioFailedToast,
                                throwable?.arrayErrorMessages
                            )
                        }
                        // The loader is visible from IN_PROGRESS until COMPLETE, whatever the
                        // outcome in between.
                        AnalyticsResult.Status.IN_PROGRESS -> loader_container.setVisible(true)
                        AnalyticsResult.Status.COMPLETE -> loader_container.setVisible(false)
                    }
                })
            }
        }
        // Always called, including for results handled above.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Not attached to the container here, since the fragment manager attaches the returned
        // view.
        return inflater.inflate(
            R.layout.fragment_restaurant_product_options,
            container,
            false
        )
    }

    @SuppressLint("WrongConstant")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Styling and the add-to-cart click are wired only when the dialog is shown; with no
        // dialog, none of this runs. A peek height equal to the screen height opens the sheet at
        // its full content height instead of half-collapsed.
        dialog?.setOnShowListener {
            (it as BottomSheetDialog).findViewById<View>(R.id.design_bottom_sheet)?.let { bottomSheet ->
                val behavior = BottomSheetBehavior.from(bottomSheet)
                behavior.peekHeight = Resources.getSystem().displayMetrics.heightPixels
            }

            // An outlined box: 1dp border in the dimmed text color, 8dp corners, white fill.
            quantity_view.apply {
                val border = getColor(R.color.dimmed_text)
                background = BackgroundFactory.create(
                    dpToPx(1f),
                    border,
                    dpToPxFloat(8f),
                    getColor(R.color.white)
                )
            }

            btn_add_cart.apply {
                background = BackgroundFactory.create(
                    cornerRadius = dpToPxFloat(8f),
                    backgroundColor = getPrimaryColor()
                )
            }

            btn_add_cart.setOnClickListener {
                // Logged on every click, before the request and whether or not it succeeds.
                AnalyticsTracker.logProductAddToCart(productDetails)
                // Sends request type 8 with the current quantity and the options converted to
                // request form; the product id is force-unwrapped, so a product without an id
                // throws here.
                context?.let { theContext ->
                    CartRepository().request(
                        8,
                        ReOrderHelper.getInstance().getCart(theContext)?.cartId ?: 0L,
                        productDetails.id!!,
                        adapter.quantity,
                        options = options.toRequestOptions()
                    ).observe(viewLifecycleOwner, Observer {
                        when (it.status) {
                            AnalyticsResult.Status.SUCCESS -> {
                                // Publishing the returned cart lets observers of observeCart
                                // update; a response without cart data publishes null.
                                sharedViewModel.observeCart().value = it.data.asModel<ResponseModel<CartModel>>()?.data
                                Snackbar.make(
                                    requireView(),
                                    theContext.getString(R.string.successfully_adding_product_to_cart_with_name, productDetails.name),
                                    Snackbar.LENGTH_LONG
                                ).show()
                            }
                            AnalyticsResult.Status.FAILED -> {
                                // Shows a snackbar only when the error carries messages; otherwise
                                // a failure is silent.
                                it.data.asModel<BaseModel>()?.error?.arrayErrorMessages?.let { errorMessages ->
                                    Snackbar.make(requireView(), errorMessages, Snackbar.LENGTH_LONG).show()
                                }
                            }
                            else -> Unit
                        }
                    })
                }
            }
        }



        (tv_total as ElmerioTextView).text = getString(R.string.total_cost)


        rv_options.apply {

            // Spacing is 4dp for the first two entries and 16dp for the last two.
            adapter = this@RestaurantProductDetailsSheetFragment.adapter
            val large = dpToPx(16f)
            val small = dpToPx(4f)
            addItemDecoration(
                SpacingItemDecoration(intArrayOf(small, small, large, large))
            )
            layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }

        // Toggles the value's selection on the value object itself, then redraws all rows and
        // recomputes the total from options, skus, quantity and base amount.
        adapter.onOptionClickListener = { _, value ->
            value.isSelected = value.isSelected.not()
            adapter.notifyDataSetChanged()
            tv_total.text =
                getTotal(
                    adapter.currency,
                    options,
                    adapter.skus,
                    adapter.quantity,
                    adapter.totalAmount
                )
        }

        // Unlike option clicks, value clicks also record the choice in the owning option's
        // inputValues.
        adapter.onValueClickListener = { option, value ->
            val index = options.indexOfFirst {
                it.id == option.id
            }

            value.isSelected = value.isSelected.not()

            if (value.isSelected) {
                // When a value is selected, the clicked instance is appended to inputValues.
                options[index].inputValues.add(
                    value
                )
            } else {
                // Removal matches by id rather than by instance, so if value 5 is deselected, any
                // element with id 5 is dropped; if none is found, nothing is removed.
                options[index].inputValues.remove(
                    options[index].inputValues.find {
                        it.id == value.id
                    })
            }

            adapter.notifyDataSetChanged()
            tv_total.text =
                getTotal(
                    adapter.currency,
                    options,
                    adapter.skus,
                    adapter.quantity,
                    adapter.totalAmount
                )
        }

        // Remembers which option the picked image belongs to; the upload result is matched by this id
        adapter.onAddImageClickListener = { option ->
            productId = option.id ?: 0L
            startActivityForResult(Config.LaunchIntents.imagePicker(false), 101)
        }

        // Removes the file from the first option that holds it and redraws that option's row; if
        // no option holds it, nothing changes.
        adapter.onRemoveImageClickListener = { file ->
            val index = options.indexOfFirst {
                it.imagesUrl.contains(file)
            }
            if (index >= 0) {
                options[index].imagesUrl.remove(file)
                adapter.notifyItemChanged(index + 1)
            }
        }

        // Replaces the "total cost" text set above; this text stays only when the product has no
        // options, because otherwise the total overwrites it below.
        tv_total.text = getString(R.string.add_to_cart)

        // Everything in this block runs only when the product has an options list.
        productDetails.options?.let {
            selectedOptions.clear()
            // selectedOptions receives every option unfiltered, while options receives copies
            // limited to those with the Always condition and not named "splitter".
            selectedOptions.addAll(it)
            options.clear()

            options.addAll(productDetails.copyOption(selectedOptions).filter {
                it.hasCondition == ProductOption.HasConditionEnum.Always && it.name != "splitter"
            })



            adapter.productDetails = productDetails

            // The skus feed both the preselection below and every total computation.
            adapter.skus = productDetails.skus

            // Preselect the option values of the first sku that is in stock
            adapter.skus?.firstOrNull {
                (it.stockQuantity ?: 1) > 0
            }?.let {
                // For each option, the first value whose id is in the sku's relatedOptions is
                // added and marked selected. A sku with no stock count counts as in stock.
                // Example: with relatedOptions [3, 7] and values with ids 2 and 3, value 3 is
                // selected.
                adapter.options.forEach { option ->
                    option.values?.find { value ->
                        it.relatedOptions?.contains(value.id ?: 0L) == true
                    }?.let {
                        option.inputValues.add(it)
                        it.isSelected = true
                    }
                }
            }

            adapter.currency = CurrencyHelper.getInstance().getCurrency(requireContext())

            // The base price is the sale price when hasSpecialPrice is true and the regular price
            // otherwise; a missing price or amount throws.
            adapter.totalAmount =
                (if (productDetails.hasSpecialPrice == true) productDetails.salePrice else productDetails.regularPrice)!!.amount!!

            adapter.notifyDataSetChanged()
            tv_total.text =
                getTotal(
                    adapter.currency,
                    options,
                    adapter.skus,
                    adapter.quantity,
                    adapter.totalAmount
                )
        }

        btn_sub.setOnClickListener({
            // The quantity never drops below 1: from 1, max(0, 1) leaves it at 1.
            adapter.quantity = max(adapter.quantity - 1, 1)
            adapter.notifyDataSetChanged()
            tv_total.text =
                getTotal(
                    adapter.currency, options, adapter.skus,
                    adapter.quantity, adapter.totalAmount
                )
        })
        btn_add.setOnClickListener({
            // No upper bound is applied to the quantity.
            adapter.quantity += 1
            adapter.notifyDataSetChanged()
            tv_total.text =
                getTotal(
                    adapter.currency, options, adapter.skus,
                    adapter.quantity, adapter.totalAmount
                )
        })

    }
}
