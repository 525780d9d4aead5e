/*
 * Shows one product's details screen. The product comes from a stored copy or from its JSON
 * argument, and two child screens show its information and its comments and offers. The bottom
 * buttons switch between adding to the cart, with an optional quick buy, and a notify-me request.
 * The view model keeps the inflated root view, the product and both children, so onViewCreated
 * sets them up only while no product is held, and onDestroy clears them. Each details answer
 * arrives through the callback registered in onCreate, which refreshes the children and buttons
 * and stores the product for the next visit. Between onStart and onStop a broadcast receiver
 * routes navigation events and matching ads are shown.
 */
package com.elmerio.controller.fragments.sub.productDetails

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.commit
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.core.ads.AdsManager
import app.core.common.results.AnalyticsResult
import app.core.network.ApiClient
import app.core.events.AnalyticsTracker
import app.core.helpers.ReOrderHelper
import app.core.repository.CartRepository
import app.core.ui.fragments.sub.productdetails.comments.AddToCartObserver
import app.core.storage.FavoritesStorage
import app.core.utils.BackgroundFactory
import com.elmerio.helpers.ViewUtils
import com.elmerio.helpers.ViewUtils.dpToPxFloat
import com.elmerio.helpers.ViewUtils.getPrimaryColor
import com.elmerio.helpers.ViewUtils.getSecondaryColor
import com.elmerio.helpers.ViewUtils.openPageInfo
import com.elmerio.helpers.ViewUtils.openProductsCategory
import com.elmerio.helpers.ViewUtils.setGone
import com.elmerio.helpers.ViewUtils.setOnSafeClickListener
import com.elmerio.helpers.ViewUtils.toJson
import com.google.gson.Gson
import com.elmerio.MessageAlert
import com.elmerio.controller.fragments.BaseFragment
import com.elmerio.controller.fragments.sub.productDetails.subControllers.CommentsAndOffersFragment
import com.elmerio.controller.fragments.sub.productDetails.subControllers.ProductInfoFragment
import com.elmerio.controller.fragments.sub.pageInfo.PageInfoFragment
import com.elmerio.controller.fragments.sub.productsCategory.ProductsCategoryFragment
import com.elmerio.model.ResponseModel
import com.elmerio.model.components.ProductDetails
import com.elmerio.model.components.order.BaseModel
import com.elmerio.model.enums.FragmentFunctionType
import com.elmerio.optique.R
import com.elmerio.widgets.ElmerioTextWithIconView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ProductDetailsFragment : BaseFragment() {

    override fun onResume() {
        // Runs on every resume, so returning from a child screen or from the background logs the
        // screen again.
        super.onResume()
        AnalyticsTracker.trackScreen("ProductDetailsFragment", "product_details_screen")
    }

    companion object {
        const val DEFAULT_VALUE = 0

        /**
         * The keys match what this fragment reads: "product_id" feeds productId, and "product" is
         * the JSON that onViewCreated parses when no stored copy exists, so it must describe a
         * product with an id.
         */
        @JvmStatic
        fun createArguments(title: String, productId: Long, convertToJSONString: String): Bundle {
            return Bundle().apply {
                putLong("product_id", productId)
                putString("the_title", title)
                putString("product", convertToJSONString)
            }
        }

        @JvmStatic
        fun checkoutCart(productDetailsFragment: ProductDetailsFragment) {
            // A detached fragment sends nothing; the cart id falls back to 0L when ReOrderHelper
            // holds no cart.
            val context = productDetailsFragment.context ?: return
            val liveData = CartRepository().request(
                1,
                ReOrderHelper.getInstance().getCart(context)?.cartId ?: 0L
            )
            // viewLifecycleOwner needs a live view, so these helpers suit button clicks while the
            // view exists, and observing ends when the view is destroyed.
            liveData.observe(productDetailsFragment.viewLifecycleOwner) { obj ->
                val alertMessage = obj.alertMessage
                // Any alert text is shown with the success style, whatever the status of the
                // answer.
                if (alertMessage != null) {
                    ViewUtils.showMessage(productDetailsFragment.requireContext(), alertMessage, MessageAlert.Type.SUCCESS)
                }
                // The checkout opens its payment page, as the cart's checkout does.
                if (obj.status == AnalyticsResult.Status.SUCCESS) ViewUtils.openCheckout(productDetailsFragment, obj)
            }
        }

        // فتح البوتوم شيت (Options) أو إضافة مباشرة للسلة
        @JvmStatic
        fun addToCart(productDetailsFragment: ProductDetailsFragment, isQuickPurchase: Boolean) {
            // لو المنتج فيه خيارات → نفتح بوتوم شيت الخيارات
            if (!productDetailsFragment.viewModel.productDetails?.options.isNullOrEmpty()) {
                // Options must be picked first, so the sheet gets the whole product as JSON plus
                // the flag saying it was opened from this screen.
                val optionSheet = ProductOptionBottomSheetFragment()
                val bundle = Bundle()
                bundle.putBoolean("is_from_product_details", true)
                bundle.putString(
                    "product_details",
                    toJson(
                        productDetailsFragment.viewModel.productDetails!!
                    )
                )
                optionSheet.arguments = bundle

                // For a quick purchase the loader is hidden before the sheet takes over, and the
                // sheet's quick-buy callback leads into checkoutCart; a plain add leaves
                // onQuickBuy unset.
                if (isQuickPurchase) {
                    productDetailsFragment.callback?.onFragmentFunction(FragmentFunctionType.HideLoader)
                    optionSheet.onQuickBuy = { checkoutCart(productDetailsFragment) }
                }
                optionSheet.show(
                    productDetailsFragment.requireActivity().supportFragmentManager,
                    ProductOptionBottomSheetFragment::class.java.name
                )
            } else {
                // مفيش خيارات → نضيف مباشرة للسلة
                AnalyticsTracker.logProductAddToCart(
                    productDetailsFragment.viewModel.productDetails!!
                )

                // The add-to-cart event above is logged before this check, so a detached fragment
                // still logs it but sends no request.
                val context = productDetailsFragment.context ?: return
                CartRepository().request(
                    3,
                    ReOrderHelper.getInstance().getCart(context)?.cartId ?: 0L,
                    productDetailsFragment.viewModel.productDetails?.id ?: 0L,
                    1
                ).observe(productDetailsFragment.viewLifecycleOwner) { obj ->
                    if (isQuickPurchase) {
                        // The answer comes in states; the checkout follows the added one only.
                        if (obj.status == AnalyticsResult.Status.SUCCESS) checkoutCart(productDetailsFragment)
                    } else {
                        // A plain add refreshes the cart badge only on success and then shows any
                        // alert text; the quick path shows none here, leaving messages to
                        // checkoutCart.
                        if (obj.status == AnalyticsResult.Status.SUCCESS) productDetailsFragment.callback?.onFragmentFunction(FragmentFunctionType.UpdateBadgeCounter)
                        val alertMessage = obj.alertMessage
                        if (alertMessage != null) {
                            ViewUtils.showMessage(productDetailsFragment.requireContext(), alertMessage, MessageAlert.Type.SUCCESS)
                        }
                    }
                }
            }
        }
    }

    /**
     * Scoped to this fragment, so the same instance outlives a view rebuild and carries the root
     * view, product and children across it.
     */
    private val viewModel: ProductDetailsViewModel by lazy {
        ViewModelProvider(this).get(ProductDetailsViewModel::class.java)
    }

    /**
     * Read once from the arguments, without locking; it is 0 when the argument is missing.
     */
    private val productId: Long by lazy(LazyThreadSafetyMode.NONE) {
        arguments?.getLong("product_id", 0L) ?: 0L
    }

    /* -------------------- Lifecycle -------------------- */

    override fun onCreate(savedInstanceState: Bundle?) {
        // The response callback is set before any view exists, so it is in place before
        // onViewCreated starts observeDetails.
        super.onCreate(savedInstanceState)

        // تسجيل معالجة كل الاستجابات القادمة من الموديل
        handelAllResponse()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A later call returns the same kept hierarchy instead of inflating again, which is why
        // onViewCreated skips setup while a product is held.
        if (viewModel.rootView == null) {
            viewModel.rootView = inflater.inflate(
                R.layout.fragment_product_details,
                container,
                false
            )
        }
        return viewModel.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache points at views looked up earlier; clearing it makes findCachedView search the
        // current view again.
        viewCache?.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The kept view holds this activity's context: a new activity (a rotation) inflates and
        // sets up its own, with child screens of its own.
        viewModel.rootView = null
        viewModel.productDetails = null
    }

    override fun onStart() {
        // إظهار الإعلانات الخاصة بالمنتج أو "الكل"
        for (ad in AdsManager.getInstance().getAds(requireContext())) {
            // An ad qualifies when its pages hold "all" or "product" and its closeIn does not hold
            // "product"; one with pages holding "all" and closeIn holding "product" is skipped.
            if (
                (ad.pages?.contains("all") == true || ad.pages?.contains("product") == true) &&
                ad.closeIn.contains("product").not()
            ) {
                ad.currentPage = "product"
                callback?.onFragmentFunction(FragmentFunctionType.ShowAd, ad)
            }
        }

        // Registered on each start and removed in onStop, so events are handled only while the
        // screen is started; the not-exported flag keeps broadcasts from other apps out.
        context?.registerReceiver(
            navigationReceiver,
            IntentFilter("navigationEvents"),
            Context.RECEIVER_NOT_EXPORTED
        )

        super.onStart()
    }

    /**
     * مستقبل أحداث التنقل القادمة عبر "navigationEvents"
     */
    private val navigationReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Actions other than these three are ignored, and missing long extras default to 0.
            when (intent.getStringExtra("actionName")) {
                // فتح تفاصيل المنتج المرسل
                "productDetails" -> navToProductDetails(intent.getLongExtra("product_id", 0L))

                // فتح صفحة معلومات (أكشن باسم "pageInfo")
                "pageInfo" -> {
                    openPageInfo(this@ProductDetailsFragment, PageInfoFragment.newInstance(
                        getString(R.string.page_info_title),
                        intent.getLongExtra("page_id", 0L).toString()
                    ))
                }

                // فتح صفحة تصنيف (أكشن باسم "productsCategory")
                "productsCategory" -> {
                    // Without an item id the event is dropped before anything is logged or opened.
                    val categoryId = intent.getStringExtra("item_id") ?: return
                    AnalyticsTracker.logCategoryOpened(categoryId, "product_details_screen")

                    val args = ProductsCategoryFragment.ArgsBuilder.buildArguments(
                        ProductsCategoryFragment.companion, null, categoryId, null, null, requireContext(), null, null, 109
                    )
                    openProductsCategory(this@ProductDetailsFragment, args)
                }
            }
        }
    }

    override fun onStop() {
        // Undoes onStart: removes the receiver registered there and hides the ad shown for this
        // page.
        context?.unregisterReceiver(navigationReceiver)
        callback?.onFragmentFunction(FragmentFunctionType.HideAd)
        super.onStop()
    }

    /* -------------------- View Binding -------------------- */

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // تهيئة المنتج من الكاش أو من الأرجومنت
        if (viewModel.productDetails == null) {
            // A stored copy under "product_details<productId>" is preferred, and observeDetails
            // learns through its last flag which source was used.
            FavoritesStorage.get(
                requireContext(),
                "product_details$productId",
                ProductDetails::class.java
            )
                ?.let { cachedProduct ->
                    viewModel.productDetails = cachedProduct
                    // The stored copy carries an id, because handelAllResponse builds the storage
                    // key from that id.
                    viewModel.observeDetails(viewLifecycleOwner, viewModel.productDetails?.id!!, true)

                    // تمرير بيانات الكاش للفراجمنتات الفرعية بعد مهلة قصيرة
                    lifecycleScope.launch {
                        // The launched block suspends at once, so it resumes only after this
                        // method has assigned and committed both children below; the stored
                        // product, comments and offers then reach them.
                        delay(250)
                        val productInfoFragment = viewModel.productInfoFragment
                        viewModel.productDetails?.let {
                            productInfoFragment.setDataForProductInfo(it)
                        }
                        viewModel.commentsAndOffersFragment.setComments(
                            viewModel.productDetails?.comments
                        )
                        viewModel.commentsAndOffersFragment.setOffers(
                            viewModel.productDetails?.specialOffer
                        )
                    }
                }
                ?: run {
                    // With no stored copy, the JSON passed through createArguments is parsed, and
                    // its id drives observeDetails.
                    viewModel.productDetails =
                        Gson().fromJson(arguments?.getString("product", "")!!, ProductDetails::class.java)
                    viewModel.observeDetails(viewLifecycleOwner, viewModel.productDetails?.id!!, false)
                }

            // إنشاء الفراجمنتات (بدون إضافة)
            viewModel.productInfoFragment = ProductInfoFragment().apply {
                // The info child gets the whole product as JSON, while the comments child gets
                // only the id and is filled later through setComments and setOffers.
                val productDetailsJson = this@ProductDetailsFragment.viewModel.productDetails?.let {
                    toJson(it)
                }
                arguments = Bundle().apply { putString("product_details", productDetailsJson) }
            }
            viewModel.commentsAndOffersFragment = CommentsAndOffersFragment().apply {
                arguments = Bundle().apply { putLong("product_id", this@ProductDetailsFragment.viewModel.productDetails!!.id!!) }
            }

            // إعداد أزرار الإجراء
            val isAvailable = viewModel.productDetails?.isAvailableForProductDetails == true
            val availabilityNotify = viewModel.productDetails?.features?.availabilityNotify
            // The buttons start from the product known now and are set again from each answer in
            // handelAllResponse.
            updateActionButtons(isAvailable, availabilityNotify)

            // وضع الفراجمنتات في الحاويات
            childFragmentManager.commit {
                // replace swaps out whatever already sits in each container, so a container never
                // holds two copies.
                replace(R.id.container_product_info, viewModel.productInfoFragment)
            }
            childFragmentManager.commit {
                replace(R.id.container_comments_offers, viewModel.commentsAndOffersFragment)
            }
        }
    }

    /* -------------------- Actions / Buttons -------------------- */

    fun updateActionButtons(
        isAvailable: Boolean,
        availabilityNotify: ProductDetails.AvailabilityNotify?
    ) {
        // Each branch shows one button group and hides the other, so a later call with new stock
        // flips the screen.
        if (isAvailable) {
            // المنتج متاح
            findCachedView(R.id.view_notify_me_button)?.let { setGone(it, true) }
            findCachedView(R.id.container_add_to_cart)?.let { setGone(it, false) }

            findCachedView(R.id.btn_add_to_cart)?.let { btnAdd ->
                btnAdd.background = BackgroundFactory.create(
                    backgroundColor = getPrimaryColor(),
                    cornerRadius = dpToPxFloat(btnAdd, 8f)
                )
                // A click calls the companion's addToCart, which chooses between the options sheet
                // and a direct add.
                setOnSafeClickListener(btnAdd) {
                    // إضافة للسلة
                    addToCart(this, isQuickPurchase = false)
                }
            }

            // Quick buy is styled, shown and wired only when the product's features allow it;
            // otherwise the button keeps whatever visibility it already had.
            if (viewModel.productDetails?.features?.quickBuy == true) {
                findCachedView(R.id.btn_quick_buy)?.let { btnQuickBuy ->
                    btnQuickBuy.background = BackgroundFactory.create(
                        backgroundColor = getSecondaryColor(),
                        cornerRadius = dpToPxFloat(btnQuickBuy, 8f)
                    )
                    setGone(btnQuickBuy, false)
                    setOnSafeClickListener(btnQuickBuy) {
                        addToCart(this, isQuickPurchase = true)
                    }
                }
            }

        } else {
            // المنتج غير متاح => "Notify Me"
            findCachedView(R.id.container_add_to_cart)?.let { setGone(it, true) }
            findCachedView(R.id.view_notify_me_button)?.let { setGone(it, false) }

            // خلفية زر Notify Me
            findCachedView(R.id.view_notify_me_button)
                ?.findViewById<ElmerioTextWithIconView>(R.id.btn_submit)
                ?.let { btnSubmit ->
                    btnSubmit.background = BackgroundFactory.create(
                        backgroundColor = getPrimaryColor(),
                        cornerRadius = dpToPxFloat(btnSubmit, 18f)
                    )
                }

            // notifyMeWhenAvailable reads its required-field flags from this data, so the submit
            // button is shown and wired only when the data exists.
            if (availabilityNotify != null) {
                findCachedView(R.id.view_notify_me_button)
                    ?.findViewById<ElmerioTextWithIconView>(R.id.btn_submit)
                    ?.let { setGone(it, false) }

                findCachedView(R.id.view_notify_me_button)
                    ?.findViewById<ElmerioTextWithIconView>(R.id.btn_submit)
                    ?.setOnClickListener {
                        notifyMeWhenAvailable()
                    }
            } else {
                findCachedView(R.id.view_notify_me_button)
                    ?.findViewById<ElmerioTextWithIconView>(R.id.btn_submit)
                    ?.let { setGone(it, true) }
            }
        }
    }

    override fun clearViews() {
        // Empties the view cache, so later lookups go to the current view.
        viewCache?.clear()
    }

    /**
     * Binds each details answer: the children get the product, the buttons follow its stock, and
     * it is cached under "product_details<id>" for the next visit.
     */
    private fun handelAllResponse() {
        // Only SUCCESS and FAILED change anything; other statuses, and a success whose inner data
        // is null, leave the screen as it is.
        viewModel.onResponseCallback = { result ->
            when (result.status) {
                AnalyticsResult.Status.SUCCESS -> ((result.data as ResponseModel<*>).data as ProductDetails?)?.let {
                    viewModel.productDetails = it
                    // The storage key has the form onViewCreated reads, so the next opening of
                    // this product starts from this copy.
                    FavoritesStorage.save(requireContext(), it, "product_details${it.id}")
                    viewModel.productInfoFragment.setDataForProductInfo(it)
                    viewModel.commentsAndOffersFragment.setComments(it.comments)
                    viewModel.commentsAndOffersFragment.setOffers(it.specialOffer)
                    // The buttons are redrawn from the fresh stock state, so a product that sold
                    // out while the screen was open turns into the notify-me view.
                    updateActionButtons(it.isAvailableForProductDetails == true, it.features?.availabilityNotify)
                }
                AnalyticsResult.Status.FAILED ->
                    callback?.onFragmentFunction(FragmentFunctionType.ShowElmerioFailedToast, result.alertMessage)
                else -> Unit
            }
        }
    }

    /** Opens another product's details screen once its details have loaded. */
    private fun navToProductDetails(id: Long) = ViewUtils.openProduct(this, id)

    /** Asks for the contact fields the product requires, then asks to be told when it is back. */
    private fun notifyMeWhenAvailable() {
        // Without notify data both fields become optional, because each flag falls back to false.
        val notify = viewModel.productDetails?.features?.availabilityNotify
        val dialog = NotifyMeDialog()
        dialog.arguments = Bundle().apply {
            putBoolean("email_is_required", notify?.emailIsRequired == true)
            putBoolean("mobile_is_required", notify?.mobileIsRequired == true)
        }
        // The request path uses productId from the arguments rather than the loaded product; the
        // dialog is dismissed from the observer's onSuccess.
        dialog.onSubmitListener = { countryIso, countryKey, mobile, email ->
            ApiClient.request(
                0, "products/$productId/notify-me", BaseModel::class.java,
                body = mapOf("email" to email, "mobile" to mobile, "country_code" to countryIso, "country_key" to countryKey)
            ).observe(viewLifecycleOwner, object : AddToCartObserver<Any>(this) {
                override fun onSuccess(result: AnalyticsResult<*>) = dialog.dismiss()
            })
        }
        // Shown through the child manager, so the dialog belongs to this screen rather than to the
        // activity.
        dialog.show(childFragmentManager, NotifyMeDialog::class.java.name)
    }

    /* -------------------- Helpers -------------------- */

    // كاش للـ views حسب الـ id لتجنب تكرار findViewById
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Returns null without caching when the fragment has no view. A lookup that finds nothing
     * stores null, and the null check makes the next call search again, so only views that were
     * found are served from the map.
     */
    fun findCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cachedView = viewCache!![resId]
        if (cachedView == null) {
            val rootView = view ?: return null
            cachedView = rootView.findViewById(resId)
            viewCache!![resId] = cachedView
        }
        return cachedView
    }
}
