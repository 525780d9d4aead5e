package com.elmerio.controller.fragments.main.cart

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.elmerio.controller.fragments.BaseFragment
import com.elmerio.controller.fragments.sub.pageInfo.PageInfoFragment
import com.elmerio.controller.fragments.sub.productDetails.ProductOptionBottomSheetFragment
import com.elmerio.controller.fragments.sub.productsCategory.ProductsCategoryFragment
import com.elmerio.model.CartModel
import com.elmerio.model.ResponseModel
import com.elmerio.model.UpdateCartModel
import com.elmerio.model.appArchitecture.AppData
import com.elmerio.model.appArchitecture.enums.ScreenType
import com.elmerio.model.components.order.Price
import com.elmerio.model.enums.FragmentFunctionType
import com.elmerio.model.singleton.AppSettingsHolder
import com.elmerio.optique.R
import com.elmerio.view.emptyStateView.EmptyStateView
import com.elmerio.widgets.ElmerioTextView
import com.elmerio.widgets.ElmerioTextWithIconView
import app.common.events.AnalyticsTracker
import app.common.extensions.BackgroundFactory
import app.common.extensions.applyFont
import app.common.extensions.dpToPx
import app.common.extensions.formatPrice
import app.common.extensions.getColor
import app.common.extensions.isGuestUser
import app.common.extensions.primaryColor
import app.common.extensions.progressBarColor
import app.common.extensions.pushFragment
import app.common.extensions.sendFragmentFunction
import app.common.extensions.setShowing
import app.common.extensions.showFragment
import app.common.extensions.toDP
import app.common.extensions.toJson
import app.common.helpers.AdBottom
import app.common.helpers.PaymentMethodsHelper
import app.common.helpers.ReOrderHelper
import app.common.requests.CartRequest
import app.common.requests.ProductRequest
import app.common.ui.fragments.main.cart.CartObserver
import app.common.ui.fragments.main.cart.ProductObserver
import app.common.ui.fragments.main.cart.adapters.PaymentMethodsAdapter
import app.common.views.decorations.recycler.SpacingItemDecoration
import java.io.File
import java.util.ArrayList
import java.util.Locale

class CartFragment : BaseFragment() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    val viewModel: CardViewModel by lazy { ViewModelProvider(this).get(CardViewModel::class.java) }

    // Sends a cart request of the given type for the current cart; the view model observes the result
    fun fetchCart(responseType: Int, cartId: Long = 0, productsIds: String = "", quantity: Int = 1, options: ArrayList<Any> = arrayListOf(), image: File? = null, action: String = "", coupon: String = "") {
        // With no current cart, the cart id falls back to 0.
        val currentCartId = ReOrderHelper.getInstance().getCurrentCart(requireContext())?.cartId ?: 0L
        // The parameter names do not line up with the request fields: cartId is sent as productId,
        // productsIds as note, and action as imageName.
        CartRequest().requestCart(
            responseType,
            currentCartId,
            quantity = quantity,
            productId = cartId,
            note = productsIds,
            imageName = action,
            file = image,
            selectedOptions = options,
            isCartRequest = true,
            coupon = coupon
        ).observe(this, CartObserver(viewModel))
    }

    fun updateCart(updateGeneralModel: ResponseModel<UpdateCartModel>?) {
        val updateCartModel = updateGeneralModel?.data
        val cartProducts = updateCartModel?.items

        with(viewModel) {
            // Unlike bindCart, this does not set onCartProductChanged, so the adapter keeps
            // whatever handler it already had.
            adapter.onUpdateListener = onUpdateListener
            adapter.onDeleteListener = onDeleteListener
            adapter.onClearListener = onClearListener
            adapter.onProductSelected = onProductSelected
            this.cartProducts.clear()
            this.cartProducts.addAll(cartProducts ?: arrayListOf())
            attachSkus()
        }

        requireView().findViewById<EmptyStateView>(R.id.cart_empty_state)?.run {
            // The empty state's visibility depends only on whether the response carried any items.
            setShowing(cartProducts?.isNotEmpty() == true)
        }

        with(ReOrderHelper.getInstance()) {
            // The stored item count and the badge are refreshed after the list is replaced, so
            // both reflect the new size.
            this.updateCartItemCount(requireContext(), viewModel.cartProducts.size)
        }
        callback?.let {
            it.sendFragmentFunction(FragmentFunctionType.UpdateBadgeCounter)
        }

        viewModel.adapter.notifyDataSetChanged()
        requireView().findViewById<ElmerioTextView>(R.id.tv_cart_total).text = updateCartModel?.cartTotal?.formatWithCheck()

        val freeShipping = updateCartModel?.freeShipping
        // The data and its cart total must be non-null here. A response without them throws, even
        // though the lines above tolerate nulls.
        val cartTotal = updateGeneralModel!!.data!!.cartTotal!!
        updateFreeShipping(freeShipping, cartTotal)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cart, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup runs only while the cart list has no layout manager, so decorations and listeners
        // are not added twice to the same views. The cart is fetched below either way.
        if (requireView().findViewById<RecyclerView>(R.id.rv_cart).layoutManager == null) {

            // Init Cart adapter
            requireView().findViewById<RecyclerView>(R.id.rv_cart).run {
                layoutManager = LinearLayoutManager(context)
                val decoration = dpToPx(8F)
                addItemDecoration(SpacingItemDecoration(intArrayOf(decoration, decoration, decoration, decoration)))
                adapter = viewModel.adapter
            }

            // Init payment methods
            requireView().findViewById<RecyclerView>(R.id.rv_payment_methods).run {
                val flexboxLayoutManager = FlexboxLayoutManager(context).apply {
                    E1(1)
                    this.justifyContent = JustifyContent.CENTER
                }
                layoutManager = flexboxLayoutManager
                val paymentMethods = PaymentMethodsHelper.instance.getPaymentMethodsFromSharedPrefs(context) ?: arrayListOf()
                adapter = PaymentMethodsAdapter(paymentMethods).apply { setHasStableIds(true) }
                val decoration = dpToPx(8F)
                addItemDecoration(SpacingItemDecoration(intArrayOf(decoration, decoration, decoration, decoration)))
            }

            // Actions button
            requireView().findViewById<ElmerioTextView>(R.id.btn_add_cart).apply {
                background = BackgroundFactory.makeBackground(
                    cornerRadius = toDP(8F),
                    color = primaryColor
                )
                setOnClickListener(CartClickListener(0, this@CartFragment))
            }

            // Swipe
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).run {
                // The spinner is cleared as soon as the request is sent, not when the response
                // comes back.
                setOnRefreshListener {
                    fetchCart(4)
                    this.isRefreshing = false
                }
            }

            // Adapter Setup
            with(viewModel) {

                this.onItemClick = { product ->
                    viewModel.rootFragmentCallback?.let {
                        // The "1" fallback is passed when the product images give no id.
                        fetchCart(CartModel.CART.ADD, productsIds = product.cartProductImages?.parseProductId() ?: "1")
                    }
                }

                this.onUpdateListener = { newCartProduct, fromSetQuantity ->
                    fetchCart(
                        responseType = CartModel.CART.UPDATE,
                        cartId = viewModel.cart?.id!!,
                        quantity = newCartProduct.quantity,
                        options = newCartProduct.options!!,
                        productsIds = newCartProduct.productId.toString()
                    )
                }

                this.onDeleteListener = { cartProduct ->
                    fetchCart(
                        CartModel.CART.DELETE,
                        cartId = cartProduct.cartId!!,
                        productsIds = cartProduct.productId.toString()
                    )
                }

                this.onClearListener = {
                    fetchCart(CartModel.CART.CLEAR)
                }

                this.onProductSelected = { product, isStone->
                    if (isStone) {
                        // Products flagged isStone pick a single option in a dialog and are
                        // re-added with it. All others open the product options sheet.
                        val dialog = SelectOptionsDialog(product.options!!)
                        dialog.onOptionSelectedListener = { selectedOption ->
                            val selectedArrayList: ArrayList<Any> = arrayListOf()
                            product.selectedOptions = selectedOption.value.toString()
                            product.selectedStoneOption = selectedOption
                            selectedArrayList.add(selectedOption.apply {
                                this.productOptionId = selectedOption.id
                            })
                            fetchCart(
                                CartModel.CART.ADD,
                                productsIds = product.toJson(), options = selectedArrayList
                            )
                        }
                        // Showing after the state has been saved would fail, so the dialog is
                        // skipped in that case.
                        if (!dialog.isStateSaved)
                            dialog.show(childFragmentManager, SelectOptionsDialog::class.java.name)
                    } else {
                        this@CartFragment.openProductOptions(product)
                    }
                }

                this.onCartProductChanged = { productID, isAdd ->
                    val eventName = if (isAdd) AnalyticsEvents.ADD_TO_CART else AnalyticsEvents.REMOVE_FROM_CART
                    val productInCart = cartProducts.firstOrNull { it.productId == productID }
                    productInCart?.let {
                        AnalyticsTracker.logCartEvent(it, "cart_screen", eventName)
                    }
                }
            }

            // Init progress bar
            requireView().findViewById<View>(R.id.view_delivery_progress).run {
                background = BackgroundFactory.makeBackground(
                    cornerRadius = toDP(8F),
                    color = Color.WHITE
                )
            }
            requireView().findViewById<TextView>(R.id.tv_for_free_shipping).run {
                applyFont()
            }
            requireView().findViewById<RoundCornerProgressBar>(R.id.delivery_progress).run {
                this.progressColor = progressBarColor
            }
            // The cached cart is bound first so the screen shows content before the fetch below
            // returns.
            bindCart(viewModel.cart)

            // Apply coupon button
            requireView().findViewById<ElmerioTextView>(R.id.btn_add_coupon).apply {
                setOnClickListener {
                    val addCouponBottomSheet = AddCouponBottomSheetFragment().apply {
                        onApplyListener = {
                            viewModel.coupon.name = it
                            // 11: apply coupon
                            fetchCart(11, coupon = viewModel.coupon.name ?: "")
                        }
                    }
                    val bundle = Bundle()
                    // The sheet gets the current coupon name so it can start from it.
                    bundle.putString("coupon", viewModel.coupon.name)
                    addCouponBottomSheet.arguments = bundle
                    addCouponBottomSheet.show(childFragmentManager, "AddCouponBottomSheetFragment")
                }
            }

            // Coupon views start in the no-coupon state until bindCart finds a coupon.
            updateCouponViews(false)

            // remove coupon
            requireView().findViewById<ElmerioTextWithIconView>(R.id.btn_remove_coupon).apply {
                setOnClickListener(CartClickListener(1, this@CartFragment))
            }
        }

        // Every view creation requests a fresh cart with type 4, the same type used by
        // pull-to-refresh.
        fetchCart(4)
    }

    fun bindCart(cart: CartModel?) {
        viewModel.cart = cart
        val cartProducts = cart?.items

        with(viewModel) {
            adapter.onUpdateListener = onUpdateListener
            adapter.onDeleteListener = onDeleteListener
            adapter.onClearListener = onClearListener
            adapter.onProductSelected = onProductSelected
            adapter.onCartProductChanged = onCartProductChanged

            this.cartProducts.clear()
            this.cartProducts.addAll(cartProducts ?: arrayListOf())
            attachSkus()
        }

        requireView().findViewById<EmptyStateView>(R.id.cart_empty_state)?.run {
            setShowing(cartProducts?.isNotEmpty() == true)
        }

        with(ReOrderHelper.getInstance()) {
            this.updateCartItemCount(requireContext(), viewModel.cartProducts.size)
        }
        callback?.let {
            it.sendFragmentFunction(FragmentFunctionType.UpdateBadgeCounter)
        }

        viewModel.adapter.notifyDataSetChanged()
        requireView().findViewById<TextView>(R.id.tv_cart_total).text = cart?.cartTotal?.formatWithCheck()

        cart?.cartTotal?.let { AnalyticsTracker.logViewCart(it, viewModel.cartProducts) }

        cart?.let {
            // A non-null cart must also carry a cart total.
            updateFreeShipping(cart.freeShipping, cart.cartTotal!!)
        }

        val coupon = cart?.coupon
        if (coupon != null) {
            viewModel.coupon = coupon
            updateCouponViews(true)

            // A percentage coupon is shown as a percent sign before the value; any other type is
            // shown as an amount in the cart's currency, or with no currency if it has none.
            val discountedValue: String = if (coupon.type == CartModel.CouponType.percentage) {
                "%" + coupon.value
            } else {
                val format = String.format(Locale.ENGLISH, "%.2f", coupon.value)
                "${format.toDouble()} ${cart?.cartTotal?.currency ?: ""}"
            }
            requireView().findViewById<TextView>(R.id.tv_get_coupon).text = getString(R.string.congratulations_coupon) + " " + discountedValue + " \uD83C\uDF89"
        } else {
            updateCouponViews(false)
        }
    }

    fun updateFreeShipping(freeShipping: CartModel.FreeShipping?, cartTotal: Price) {
        // The three branches cover reached, not yet reached, and no free-shipping data, where only
        // the progress view's visibility changes.
        when (freeShipping?.hasFreeShipping) {
            true -> {
                requireView().findViewById<View>(R.id.view_delivery_progress).apply {
                    setShowing(false)
                }

                // The non-null assertion holds because this branch runs only when freeShipping is
                // non-null.
                val remainingToFreeShipping = freeShipping!!.remainingToFreeShipping
                if (remainingToFreeShipping != null) {
                    requireView().findViewById<ElmerioTextView>(R.id.tv_remaining).apply {
                        setShowing(false)
                    }
                    // The label gets the full threshold, which is the remaining amount plus the
                    // cart total, e.g. 30 remaining on a total of 170 shows 200.
                    requireView().findViewById<ElmerioTextView>(R.id.tv_remaining).text = formatPrice(remainingToFreeShipping.amount!! + cartTotal.amount!!, remainingToFreeShipping.currency!!)
                } else {
                    requireView().findViewById<ElmerioTextView>(R.id.tv_remaining).apply {
                        setShowing(true)
                    }
                }
                requireView().findViewById<TextView>(R.id.tv_for_free_shipping).text = getString(R.string.free_shipping)
                requireView().findViewById<RoundCornerProgressBar>(R.id.delivery_progress).progress = 100F
            }
            false -> {
                requireView().findViewById<View>(R.id.view_delivery_progress).apply {
                    setShowing(false)
                }
                // The threshold is the current total plus what remains, so this branch needs a
                // non-null remaining amount; a missing one throws here.
                val total = cartTotal.amount!! + (freeShipping!!.remainingToFreeShipping?.amount!!)
                // Progress is the share of the free-shipping threshold already reached: with a
                // total of 150 and 50 remaining, the threshold is 200 and the bar shows 75.
                requireView().findViewById<RoundCornerProgressBar>(R.id.delivery_progress).progress = (cartTotal.amount!! / total).times(100).toFloat()
                requireView().findViewById<TextView>(R.id.tv_for_free_shipping).text = getString(R.string.remainder_for_free_delivery, freeShipping.remainingToFreeShipping?.formatWithCheck())
                requireView().findViewById<ElmerioTextView>(R.id.tv_remaining).text = formatPrice(total, freeShipping.remainingToFreeShipping?.currency!!)
            }
            null -> {
                requireView().findViewById<View>(R.id.view_delivery_progress).apply {
                    setShowing(true)
                }
            }
        }
    }

    /**
     * The add button, and the coupon text plus remove button, always take opposite visibility. The
     * total turns green while a coupon is applied.
     */
    fun updateCouponViews(isAdded: Boolean) {
        requireView().findViewById<ElmerioTextView>(R.id.btn_add_coupon).apply {
            setShowing(isAdded)
        }
        requireView().findViewById<ElmerioTextView>(R.id.tv_get_coupon).apply {
            setShowing(!isAdded)
        }
        requireView().findViewById<ElmerioTextWithIconView>(R.id.btn_remove_coupon).apply {
            setShowing(!isAdded)
        }

        requireView().findViewById<TextView>(R.id.tv_cart_total).run {
            this.setTextColor(getColor(if (isAdded) R.color.green else R.color.default_text_color))
        }
    }

    override fun onStart() {

        //Ad Init
        val ad = AdBottom.getInstance().getAd(requireContext())
        ad.forEach {
            // An ad is shown when its pages include "all" or "cart", unless it was closed on the
            // cart screen.
            if (it.pages?.contains("all") == true || it.pages?.contains("cart") == true) {
                if (!it.closeIn.contains("cart")) {
                    it.currentPage = "cart"
                    callback?.onFragmentFunction(FragmentFunctionType.ShowAd, it)
                }
            }
        }

        context?.let {
            // NOT_EXPORTED limits the receiver to broadcasts from this app. Each registration in
            // onStart is paired with the unregister in onStop.
            ContextCompat.registerReceiver(it, navigationReceiver, IntentFilter("navigationEvents"), ContextCompat.RECEIVER_NOT_EXPORTED)
        }
        callback?.onFragmentFunction(FragmentFunctionType.SetUpActionBar, false)
        // The default theme takes its title from the cart tab's text; other themes use the order
        // summary string.
        callback?.onFragmentFunction(FragmentFunctionType.SetTitle, if (AppSettingsHolder.getSingletonAppData().themeType == AppData.ThemeType.default_) AppSettingsHolder.getSingletonAppData().tabBar?.tabs?.firstOrNull { v -> v.type == ScreenType.Cart }?.text else getString(R.string.order_summary))
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.logScreenView("CartFragment", "cart_screen")
    }

    override fun onStop() {
        context?.unregisterReceiver(navigationReceiver)
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The ad shown in onStart is hidden when the view goes away.
        callback?.sendFragmentFunction(FragmentFunctionType.HideAd)
    }

    fun openProductOptions(cartProduct: CartModel.CartProduct) {
        val fragment = ProductOptionBottomSheetFragment().apply {
            this.callback = { updateGeneralModel ->
                updateCart(updateGeneralModel)
            }
        }
        val cartData = cartProduct.toJson()
        val bundle = Bundle()
        bundle.putBoolean("is_from_product_details",false)
        bundle.putString("cart_model",cartData)
        fragment.arguments = bundle
        // The sheet is shown on the activity's manager and reports back through updateCart, which
        // rebinds the list from its response.
        fragment.show((context as FragmentActivity).supportFragmentManager,
                ProductOptionBottomSheetFragment::class.java.name
        )
    }

    inner class NavigationReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Broadcasts without an actionName, or with an unknown one, are ignored.
            intent.getStringExtra("actionName")?.let {
                when (it) {
                    "productsCategory" -> {
                        intent.getStringExtra("item_id")?.let { item ->
                            AnalyticsTracker.logCategoryOpened(item, "cart_screen")
                            pushFragment(this@CartFragment, ProductsCategoryFragment.newInstance(categoryId = item, context = context))
                        }
                    }
                    "pageInfo" -> {
                        val pageTitle = getString(R.string.page_info_title)
                        // A missing page_id is sent as "0".
                        showFragment(this@CartFragment, PageInfoFragment.newInstance(pageTitle, intent.getLongExtra("page_id",0).toString()))
                    }
                    "productDetails" -> ProductRequest().getProduct(0, intent.getLongExtra("product_id", 0)).observe(viewLifecycleOwner, ProductObserver(viewModel))
                    "cartAssignSuccess" -> fetchCart(1)
                }
            }
        }
    }

    val navigationReceiver = NavigationReceiver()

    /**
     * actionType 0 checks out, or sends guests to log in first. Type 1 removes the coupon. Any
     * other value throws on click.
     */
    class CartClickListener(val actionType: Int, val fragment: CartFragment) : View.OnClickListener {

        override fun onClick(it: View) {
            with(fragment) {
                when (actionType) {
                    0 -> {
                        if(!it.context.isGuestUser()){
                            fetchCart(1)
                        }else{
                            callback?.onFragmentFunction(FragmentFunctionType.ShowElmerioFailedToast, getString(R.string.please_login))
                            callback?.onFragmentFunction(FragmentFunctionType.OpenAuthActivity, null)
                        }
                    }
                    // 12: remove coupon
                    1 -> fetchCart(12)
                    else -> throw NullPointerException()
                }
            }
        }
    }
}
