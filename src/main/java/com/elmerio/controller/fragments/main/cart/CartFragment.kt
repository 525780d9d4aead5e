/*
 * Runs the cart screen: the item list, the total, a free-shipping progress bar, coupon controls,
 * payment-method icons and a checkout button. Cart requests go through fetchCart, whose answer
 * passes through CartObserver to the view model's onResult and from there to onCartAnswer, which
 * shows the returned cart with bindCart. Item actions raised by the adapter call listener lambdas
 * stored on the view model; bindCart and updateCart copy those lambdas onto the adapter before
 * refreshing it. onViewCreated must assign the lambdas before its first bindCart and then loads
 * the cart. onStart and onStop register and unregister a receiver that reacts to broadcast
 * navigation events.
 */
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
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.elmerio.controller.fragments.BaseFragment
import com.elmerio.controller.fragments.sub.productDetails.ProductOptionBottomSheetFragment
import com.elmerio.controller.fragments.sub.pageInfo.PageInfoFragment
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
import app.core.ads.AdsManager
import app.core.common.results.AnalyticsResult
import app.core.events.AnalyticsTracker
import app.core.helpers.ReOrderHelper
import app.core.repository.CartRepository
import app.core.utils.BackgroundFactory
import app.core.view.recycler.decoration.SpacingItemDecoration
import app.common.helpers.PaymentMethodsHelper
import app.common.ui.fragments.main.cart.CartObserver
import app.common.ui.fragments.main.cart.adapters.PaymentMethodsAdapter
import com.elmerio.helpers.ViewUtils
import com.elmerio.helpers.ViewUtils.formatPrice
import com.elmerio.helpers.applyFont
import com.elmerio.helpers.dpToPx
import com.elmerio.helpers.dpToPxFloat
import com.elmerio.helpers.getColor
import com.elmerio.helpers.isGuest
import com.elmerio.helpers.setGone
import com.elmerio.helpers.toJson
import com.google.android.flexbox.FlexWrap
import java.io.File
import java.util.ArrayList
import java.util.Locale

class CartFragment : BaseFragment() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    // Held as a value: in a Kotlin call chain AppSettingsHolder.Companion names the nested class.
    private val appSettings: AppSettingsHolder.Companion = AppSettingsHolder.Companion

    /**
     * Scoped to this fragment through ViewModelProvider(this); it holds the adapter, the shown
     * item list, the current cart and coupon, and the listener lambdas that this fragment fills in
     * and copies onto the adapter.
     */
    val viewModel: CardViewModel by lazy { ViewModelProvider(this).get(CardViewModel::class.java) }

    // Sends a cart request of the given type for the current cart; the view model observes the result
    fun fetchCart(responseType: Int, cartId: Long = 0, productsIds: String = "", quantity: Int = 1, options: ArrayList<Any> = arrayListOf(), image: File? = null, action: String = "", coupon: String = "") {
        // A missing stored cart sends 0 as the cart id, so requests still go out before any cart
        // exists.
        val currentCartId = ReOrderHelper.getInstance().getCart(requireContext())?.cartId ?: 0L
        // The parameter names do not line up with the request fields: cartId is sent as productId,
        // the item id of an update or a delete; productsIds as note, and action as fileName.
        CartRepository().request(
            responseType,
            currentCartId,
            quantity = quantity,
            productId = cartId,
            note = productsIds,
            fileName = action,
            file = image,
            options = options,
            isCartRequest = true,
            coupon = coupon
        ).observe(viewLifecycleOwner, CartObserver(viewModel))
    }

    /**
     * Takes the answer of the product-options sheet opened by openProductOptions and refreshes the
     * list, empty state, badge count, total and free-shipping bar the way bindCart does, but it
     * leaves viewModel.cart, the coupon views and the onCartProductChanged wiring untouched and
     * logs no view-cart event.
     */
    fun updateCart(updateGeneralModel: ResponseModel<UpdateCartModel>?) {
        val updateCartModel = updateGeneralModel?.data
        val cartProducts = updateCartModel?.items

        with(viewModel) {
            adapter.onUpdateListener = onUpdateListener
            adapter.onDeleteListener = onDeleteListener
            adapter.onClearListener = onClearListener
            adapter.onProductSelected = onProductSelected
            // The adapter reads this list, so it is cleared and refilled in place before
            // notifyDataSetChanged; a response without items leaves it empty.
            this.cartProducts.clear()
            this.cartProducts.addAll(cartProducts ?: arrayListOf())
            attachSkus()
        }

        requireView().findViewById<EmptyStateView>(R.id.cart_empty_state)?.run {
            // The empty state is hidden only when the response lists at least one item; a null or
            // empty list shows it.
            setGone(cartProducts?.isNotEmpty() == true)
        }

        with(ReOrderHelper.getInstance()) {
            // The stored item count is the number of cart lines, not the sum of their quantities,
            // and the badge refresh that follows reads it.
            this.updateCartItemCount(requireContext(), viewModel.cartProducts.size)
        }
        callback?.let {
            it.onFragmentFunction(FragmentFunctionType.UpdateBadgeCounter)
        }

        viewModel.adapter.notifyDataSetChanged()
        requireView().findViewById<ElmerioTextView>(R.id.tv_cart_total).text = updateCartModel?.cartTotal?.formatWithCheck()

        val freeShipping = updateCartModel?.freeShipping
        // A response without data or a cart total leaves the free-shipping bar as it was; past
        // this check both are non-null.
        if (updateCartModel?.cartTotal == null) return
        val cartTotal = updateGeneralModel!!.data!!.cartTotal!!
        updateFreeShipping(freeShipping, cartTotal)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cart, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup runs only while the cart list has no layout manager, so views and listeners are
        // not set up twice for one view; the cart load at the end runs either way.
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
                    flexWrap = FlexWrap.WRAP
                    this.justifyContent = JustifyContent.CENTER
                }
                layoutManager = flexboxLayoutManager
                // Payment methods come from shared preferences only; when none are stored, the
                // adapter gets an empty list.
                val paymentMethods = PaymentMethodsHelper.instance.getPaymentMethodsFromSharedPrefs(context) ?: arrayListOf()
                adapter = PaymentMethodsAdapter(paymentMethods).apply { setHasStableIds(true) }
                val decoration = dpToPx(8F)
                addItemDecoration(SpacingItemDecoration(intArrayOf(decoration, decoration, decoration, decoration)))
            }

            // Actions button
            requireView().findViewById<ElmerioTextView>(R.id.btn_add_cart).apply {
                background = BackgroundFactory.create(
                    cornerRadius = dpToPxFloat(8F),
                    backgroundColor = ViewUtils.getPrimaryColor()
                )
                // Action 0 is the checkout button; see CartClickListener for the guest case.
                setOnClickListener(CartClickListener(0, this@CartFragment))
            }

            // Swipe
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).run {
                setOnRefreshListener {
                    // 4 is the same request sent when the view is created, so a swipe reloads the
                    // cart.
                    fetchCart(4)
                    // The spinner is hidden at once rather than when the answer arrives;
                    // onCartAnswer's loader covers the wait.
                    this.isRefreshing = false
                }
            }

            // Adapter Setup
            with(viewModel) {

                // The cart requests' answers, handed on by CartObserver.
                this.onResult = { result -> onCartAnswer(result) }

                // Maps the adapter's item id, note, quantity and chosen options onto fetchCart's
                // parameters, which in turn move them to the request's productId, note, quantity
                // and options.
                this.onUpdateListener = { itemId, note, quantity, selectedOptions ->
                    fetchCart(
                        responseType = CartModel.CART.UPDATE,
                        cartId = itemId,
                        quantity = quantity,
                        options = ArrayList(selectedOptions),
                        productsIds = note
                    )
                }

                this.onDeleteListener = { itemId ->
                    fetchCart(
                        CartModel.CART.DELETE,
                        cartId = itemId
                    )
                }

                this.onClearListener = {
                    fetchCart(CartModel.CART.CLEAR)
                }

                // A product flagged isStone picks its option in SelectOptionsDialog and is added
                // straight from here; any other product opens the product-options sheet, whose
                // result comes back through updateCart.
                this.onProductSelected = { product, isStone->
                    if (isStone) {
                        // Needs product.options to be non-null; a null list throws here.
                        val dialog = SelectOptionsDialog(product.options!!)
                        dialog.onOptionSelectedListener = { selectedOption ->
                            val selectedArrayList: ArrayList<Any> = arrayListOf()
                            selectedArrayList.add(selectedOption.apply {
                                // The chosen option is sent as the product option id, and the
                                // whole product goes as JSON in the request's note field.
                                this.productOptionId = selectedOption.id
                            })
                            fetchCart(
                                CartModel.CART.ADD,
                                productsIds = product.toJson(), options = selectedArrayList
                            )
                        }
                        // Showing the dialog is skipped when its state is already saved, since a
                        // show after state saving is refused by the fragment manager.
                        if (!dialog.isStateSaved)
                            dialog.show(childFragmentManager, SelectOptionsDialog::class.java.name)
                    } else {
                        this@CartFragment.openProductOptions(product)
                    }
                }

                // Logs an add or remove event for the first shown line with that product id; a
                // product id not in the current list logs nothing.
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
                background = BackgroundFactory.create(
                    cornerRadius = dpToPxFloat(8F),
                    backgroundColor = Color.WHITE
                )
            }
            requireView().findViewById<TextView>(R.id.tv_for_free_shipping).run {
                applyFont()
            }
            requireView().findViewById<RoundCornerProgressBar>(R.id.delivery_progress).run {
                this.progressColor = ViewUtils.getPrimaryColor()
            }
            // Called after the listeners above are assigned, so the adapter receives them;
            // viewModel.cart may still be null here, which clears the list until the load below
            // answers.
            bindCart(viewModel.cart)

            // Apply coupon button
            requireView().findViewById<ElmerioTextView>(R.id.btn_add_coupon).apply {
                setOnClickListener {
                    val addCouponBottomSheet = AddCouponBottomSheetFragment().apply {
                        // The name typed in the sheet is stored on the view model first, so the
                        // request and a later reopening of the sheet both use it.
                        onApplyListener = {
                            viewModel.coupon.name = it
                            // 11: apply coupon
                            fetchCart(11, coupon = viewModel.coupon.name ?: "")
                        }
                    }
                    val bundle = Bundle()
                    // The current coupon name, possibly null, is handed to the sheet under
                    // "coupon".
                    bundle.putString("coupon", viewModel.coupon.name)
                    addCouponBottomSheet.arguments = bundle
                    addCouponBottomSheet.show(childFragmentManager, "AddCouponBottomSheetFragment")
                }
            }

            // The coupon views start in their no-coupon state; bindCart switches them once a cart
            // with a coupon arrives.
            updateCouponViews(false)

            // remove coupon
            requireView().findViewById<ElmerioTextWithIconView>(R.id.btn_remove_coupon).apply {
                setOnClickListener(CartClickListener(1, this@CartFragment))
            }
        }

        fetchCart(4)
    }

    /**
     * Makes the given cart the current one and redraws everything from it: list, empty state,
     * badge count, total, free-shipping bar and coupon area, after copying the view-model
     * listeners onto the adapter. A null cart clears the list, blanks the total, leaves the
     * free-shipping bar as it was and resets the coupon views.
     */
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
            setGone(cartProducts?.isNotEmpty() == true)
        }

        with(ReOrderHelper.getInstance()) {
            this.updateCartItemCount(requireContext(), viewModel.cartProducts.size)
        }
        callback?.let {
            it.onFragmentFunction(FragmentFunctionType.UpdateBadgeCounter)
        }

        viewModel.adapter.notifyDataSetChanged()
        requireView().findViewById<TextView>(R.id.tv_cart_total).text = cart?.cartTotal?.formatWithCheck()

        // Logs a view-cart event only when the cart carries a total.
        cart?.cartTotal?.let { AnalyticsTracker.logViewCart(it, viewModel.cartProducts) }

        cart?.let {
            // Any non-null cart is expected to carry a total, since it is unwrapped here.
            updateFreeShipping(cart.freeShipping, cart.cartTotal!!)
        }

        val coupon = cart?.coupon
        if (coupon != null) {
            // The server's coupon replaces the local one, so the apply sheet is seeded with it
            // next time.
            viewModel.coupon = coupon
            updateCouponViews(true)

            // Builds the discount text: a percentage coupon of value 10 gives "%10"; a fixed one
            // of 7.5 is formatted as "7.50", turned back into 7.5 and followed by the cart
            // currency, giving "7.5" plus a space and the currency.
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

    /**
     * A cart request's answer: the loader while it runs, the server's text when it fails. A
     * checkout (1) opens the payment page at the link it gives; any other answer holds the cart
     * (kept as the current one by the request), shown here.
     */
    fun onCartAnswer(result: AnalyticsResult<*>) {
        when (result.status) {
            AnalyticsResult.Status.IN_PROGRESS -> callback?.onFragmentFunction(FragmentFunctionType.ShowLoader)
            AnalyticsResult.Status.COMPLETE -> callback?.onFragmentFunction(FragmentFunctionType.HideLoader)
            AnalyticsResult.Status.FAILED -> callback?.onFragmentFunction(FragmentFunctionType.ShowElmerioFailedToast, result.alertMessage)
            // Request type 1 is the checkout request, sent by the checkout button and by the
            // cartAssignSuccess broadcast.
            AnalyticsResult.Status.SUCCESS -> if (result.requestType == 1) {
                ViewUtils.openCheckout(this, result)
            } else {
                // Every other successful answer must hold a ResponseModel whose data is a
                // CartModel, or this cast throws.
                bindCart((result.data as ResponseModel<*>).data as CartModel)
            }
        }
    }

    /**
     * Sets the free-shipping bar from the server's flag: true means the threshold is reached,
     * false means an amount is still missing, and null, or no free-shipping data at all, hides the
     * bar.
     */
    fun updateFreeShipping(freeShipping: CartModel.FreeShipping?, cartTotal: Price) {
        when (freeShipping?.hasFreeShipping) {
            true -> {
                requireView().findViewById<View>(R.id.view_delivery_progress).apply {
                    setGone(false)
                }

                val remainingToFreeShipping = freeShipping!!.remainingToFreeShipping
                if (remainingToFreeShipping != null) {
                    requireView().findViewById<ElmerioTextView>(R.id.tv_remaining).apply {
                        setGone(false)
                    }
                    // Shows the threshold as remaining plus total; with a total of 80 and 20
                    // remaining it shows 100 in the remaining amount's currency.
                    requireView().findViewById<ElmerioTextView>(R.id.tv_remaining).text = formatPrice(remainingToFreeShipping.amount!! + cartTotal.amount!!, remainingToFreeShipping.currency!!)
                } else {
                    requireView().findViewById<ElmerioTextView>(R.id.tv_remaining).apply {
                        setGone(true)
                    }
                }
                requireView().findViewById<TextView>(R.id.tv_for_free_shipping).text = getString(R.string.free_shipping)
                // The bar is full once free shipping applies, whatever the amounts.
                requireView().findViewById<RoundCornerProgressBar>(R.id.delivery_progress).progress = 100F
            }
            false -> {
                requireView().findViewById<View>(R.id.view_delivery_progress).apply {
                    setGone(false)
                }
                // The threshold is rebuilt as total plus remaining; a false flag needs a remaining
                // amount and currency, or the unwraps here throw.
                val total = cartTotal.amount!! + (freeShipping!!.remainingToFreeShipping?.amount!!)
                // Progress is the share of the threshold already reached: a total of 60 with 40
                // remaining gives 60 / 100 × 100 = 60.
                requireView().findViewById<RoundCornerProgressBar>(R.id.delivery_progress).progress = (cartTotal.amount!! / total).times(100).toFloat()
                requireView().findViewById<TextView>(R.id.tv_for_free_shipping).text = getString(R.string.remainder_for_free_delivery, freeShipping.remainingToFreeShipping?.formatWithCheck())
                // The remaining-amount view shows the whole threshold, 100 in the example above,
                // not the remaining part.
                requireView().findViewById<ElmerioTextView>(R.id.tv_remaining).text = formatPrice(total, freeShipping.remainingToFreeShipping?.currency!!)
            }
            null -> {
                requireView().findViewById<View>(R.id.view_delivery_progress).apply {
                    setGone(true)
                }
            }
        }
    }

    /**
     * Switches between the add-coupon button and the coupon text with its remove button, and
     * colours the total green while a coupon is applied.
     */
    fun updateCouponViews(isAdded: Boolean) {
        requireView().findViewById<ElmerioTextView>(R.id.btn_add_coupon).apply {
            setGone(isAdded)
        }
        requireView().findViewById<ElmerioTextView>(R.id.tv_get_coupon).apply {
            setGone(!isAdded)
        }
        requireView().findViewById<ElmerioTextWithIconView>(R.id.btn_remove_coupon).apply {
            setGone(!isAdded)
        }

        requireView().findViewById<TextView>(R.id.tv_cart_total).run {
            this.setTextColor(getColor(if (isAdded) R.color.green else R.color.default_text_color))
        }
    }

    override fun onStart() {

        //Ad Init
        val ad = AdsManager.getInstance().getAds(requireContext())
        // Each ad listed for all pages or for the cart is shown, unless its closeIn list already
        // names the cart; shown ads are tagged with the cart page.
        ad.forEach {
            if (it.pages?.contains("all") == true || it.pages?.contains("cart") == true) {
                if (!it.closeIn.contains("cart")) {
                    it.currentPage = "cart"
                    callback?.onFragmentFunction(FragmentFunctionType.ShowAd, it)
                }
            }
        }

        context?.let {
            // Registered as not exported, so only broadcasts from this app reach it; onStop
            // unregisters the same instance, keeping every start paired with one stop.
            it.registerReceiver(navigationReceiver, IntentFilter("navigationEvents"), Context.RECEIVER_NOT_EXPORTED)
        }
        callback?.onFragmentFunction(FragmentFunctionType.SetUpActionBar, false)
        // The default theme takes the title from the Cart tab of the tab bar, which is null when
        // no such tab exists; other themes use the order-summary text.
        callback?.onFragmentFunction(FragmentFunctionType.SetTitle, if (appSettings.getSingletonAppData().themeType == AppData.ThemeType.default_) appSettings.getSingletonAppData().tabBar?.tabs?.firstOrNull { v -> v.type == ScreenType.Cart }?.text else getString(R.string.order_summary))
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.trackScreen("CartFragment", "cart_screen")
    }

    override fun onStop() {
        context?.unregisterReceiver(navigationReceiver)
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Hides the ad shown for this screen once its view is gone.
        callback?.onFragmentFunction(FragmentFunctionType.HideAd)
    }

    /**
     * Opens the product-options sheet for a cart line with its JSON under "cart_model" and the
     * product-details flag off; the sheet's result goes to updateCart.
     */
    fun openProductOptions(cartProduct: CartModel.CartProduct) {
        val fragment = ProductOptionBottomSheetFragment().apply {
            this.onUpdateCartResult = { updateGeneralModel ->
                updateCart(updateGeneralModel)
            }
        }
        val cartData = cartProduct.toJson()
        val bundle = Bundle()
        bundle.putBoolean("is_from_product_details",false)
        bundle.putString("cart_model",cartData)
        fragment.arguments = bundle
        // Shown on the activity's fragment manager rather than this fragment's, so the context
        // must be a FragmentActivity.
        fragment.show((context as FragmentActivity).supportFragmentManager,
                ProductOptionBottomSheetFragment::class.java.name
        )
    }

    /**
     * Reacts to "navigationEvents" broadcasts by their actionName extra; unknown names and a
     * missing actionName are ignored.
     */
    inner class NavigationReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            intent.getStringExtra("actionName")?.let {
                when (it) {
                    "productsCategory" -> {
                        // A category opens only when the broadcast carries an item_id; it is
                        // logged as opened from the cart screen first.
                        intent.getStringExtra("item_id")?.let { item ->
                            AnalyticsTracker.logCategoryOpened(item, "cart_screen")
                            ViewUtils.openProductsCategory(this@CartFragment, ProductsCategoryFragment.ArgsBuilder.buildArguments(
                                ProductsCategoryFragment.companion, null, item, null, null, context, null, null, 109))
                        }
                    }
                    "pageInfo" -> {
                        val pageTitle = getString(R.string.page_info_title)
                        // A missing page_id falls back to 0, passed on as the string "0".
                        ViewUtils.openPageInfo(this@CartFragment, PageInfoFragment.newInstance(pageTitle, intent.getLongExtra("page_id",0).toString()))
                    }
                    "productDetails" -> ViewUtils.openProduct(this@CartFragment, intent.getLongExtra("product_id", 0))
                    "cartAssignSuccess" -> fetchCart(1)
                }
            }
        }
    }

    /**
     * A single instance, so that onStop unregisters exactly the receiver that onStart registered.
     */
    val navigationReceiver = NavigationReceiver()

    /**
     * Click handler keyed by actionType; this fragment creates it with 0 for the checkout button
     * and 1 for removing the coupon.
     */
    class CartClickListener(val actionType: Int, val fragment: CartFragment) : View.OnClickListener {

        override fun onClick(it: View) {
            with(fragment) {
                when (actionType) {
                    0 -> {
                        // Guests are not checked out: they get a login prompt and the auth screen
                        // instead.
                        if(!it.context.isGuest()){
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
