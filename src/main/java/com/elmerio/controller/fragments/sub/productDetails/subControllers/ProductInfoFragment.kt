/*
 * Renders a product's detail screen from a ProductDetails model. onCreate parses the product from
 * a JSON fragment argument, and onViewCreated does one-time setup of the header and image pager.
 * The inflated view is kept in the ViewModel so a recreated fragment view skips that setup.
 * fetchProductInfo sends a request chosen by an integer code and routes each result: code 0
 * refreshes productDetails and passes it to setDataForProductInfo, which fills in the rest of the
 * screen, while codes 12 and 13 change the favorite state and code 19 opens the size guide sheet.
 * productDetails, the tags list and the shared image and tag adapters carry state between these
 * calls.
 */
package com.elmerio.controller.fragments.sub.productDetails.subControllers

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.iarcuschin.simpleratingbar.SimpleRatingBar
import com.like.LikeButton
import com.elmerio.controller.activities.imageSliderZoom.ImageSliderZoomActivity
import com.elmerio.controller.fragments.BaseFragment
import com.elmerio.controller.fragments.sub.productDetails.sizeGuide.SizeGuideBottomSheetFragment
import com.elmerio.model.ResponseListModel
import com.elmerio.model.ResponseModel
import com.elmerio.model.appArchitecture.ComponentsStyle
import com.elmerio.model.components.ProductDetails
import com.elmerio.model.components.SizeGuides
import com.elmerio.model.components.Tag
import com.elmerio.model.components.order.BaseModel
import com.elmerio.model.enums.FragmentFunctionType
import com.elmerio.model.singleton.AppSettingsHolder
import com.elmerio.optique.R
import com.elmerio.view.indefinitePagerIndicator.PagerIndicator
import com.elmerio.widgets.CornerRibbonView
import com.elmerio.widgets.ElmerioTextView
import shared.app.controller.fragments.sub.product.adapters.ImagesAdapter
import shared.app.controller.fragments.sub.product.adapters.TagsAdapter
import shared.app.controller.fragments.sub.product.listeners.DetailsClickListener
import shared.app.controller.fragments.sub.product.listeners.LikeChangeListener
import shared.app.controller.fragments.sub.product.listeners.ShareClickListener
import shared.app.controller.fragments.sub.product.listeners.TagClickListener
import shared.app.controller.fragments.sub.product.listeners.WebViewLayoutListener
import app.core.common.results.AnalyticsResult.Status
import app.core.network.ListRequest
import app.core.utils.BackgroundFactory
import app.common.ui.LayoutSize
import com.elmerio.helpers.makeBold
import com.elmerio.helpers.ViewUtils.cornerRadii
import com.elmerio.helpers.dpToPx
import com.elmerio.helpers.dpToPxFloat
import com.elmerio.helpers.asModel
import com.elmerio.helpers.ViewUtils.getPrimaryColor
import com.elmerio.helpers.isGuest
import com.elmerio.helpers.isTablet
import com.elmerio.helpers.loadHtml
import com.elmerio.helpers.loadImage
import com.elmerio.helpers.maxLines
import com.elmerio.helpers.openVideo
import com.elmerio.helpers.scaledHeight
import com.elmerio.helpers.setGone
import app.core.view.recycler.decoration.SpacingItemDecoration
import com.elmerio.helpers.fromJson
import me.grantland.widget.AutofitTextView
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Held as a value: in a Kotlin call chain AppSettingsHolder.Companion names the nested class.
private val holder: AppSettingsHolder.Companion = AppSettingsHolder.Companion

class ProductInfoFragment : BaseFragment() {

    companion object {
        /**
         * Request code for loading the product itself; onFavoriteChanged passes the same value as
         * the literal 0.
         */
        const val DEFAULT_CODE: Int = 0
    }
    /**
     * Lazy, so the ViewModel is only requested on first use of viewModel, after the fragment is
     * attached; ViewModelProvider(this) scopes it to this fragment.
     */
    private val viewModelLazy = lazy { ViewModelProvider(this).get(ProductInfoViewModel::class.java) }

    /**
     * Set from the arguments in onCreate and replaced by each successful code-0 response; the
     * favorite calls read its id, and code 19 stores the fetched size guides on it.
     */
    private var productDetails: ProductDetails? = null
    private var isViewRestored = false
    private val imagesAdapter = ImagesAdapter()
    /**
     * The same list instance is handed to tagsAdapter, so it is refilled in place and the adapter
     * is then notified, never reassigned.
     */
    private val tags: ArrayList<Tag> = arrayListOf()
    private val tagsAdapter = TagsAdapter(tags)
    val viewModel: ProductInfoViewModel get() = viewModelLazy.value

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Only the first call inflates (with attachToRoot false); later calls return the stored
        // view and set isViewRestored so onViewCreated does not redo its setup on an already
        // configured view.
        if (viewModel.view == null) {
            viewModel.view = inflater.inflate(R.layout.fragment_product_info, container, false)
        } else isViewRestored = true
        return viewModel.view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The kept view holds this activity's context: a new activity (a rotation) inflates and
        // sets up its own.
        viewModel.view = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A restored view already has its listeners, background, texts and images set, so all of
        // this runs once per inflated view.
        if (!isViewRestored) {
            view.findViewById<LikeButton>(R.id.btn_share)?.setOnClickListener(ShareClickListener(this@ProductInfoFragment))
            view.findViewById<LinearLayout>(R.id.info_container)?.let { container ->
                val cornerRadius = container.dpToPxFloat(16f)

                val backgroundShape = BackgroundFactory.create(backgroundColor = Color.WHITE)

                backgroundShape.cornerRadii = cornerRadii(cornerRadius, cornerRadius, 0f, 0f)
                container.background = backgroundShape
            }

            // A null name leaves the title view's text as it was in the layout.
            productDetails?.name?.let { title -> view.findViewById<ElmerioTextView>(R.id.tv_product_name)?.apply {
                text = title
            } }
            // The elvis branch runs when there is no promotion subtitle, hiding the subtitle view.
            // It also runs when the view is missing, because apply on a null lookup yields null,
            // but then setGone has no view to act on.
            productDetails?.promotion?.subTitle?.let { view.findViewById<ElmerioTextView>(R.id.tv_sub_title)?.apply {
                text = productDetails?.promotion?.subTitle
            } } ?: also {
                view.findViewById<ElmerioTextView>(R.id.tv_sub_title)?.setGone(true)
            }
            view.findViewById<RecyclerView>(R.id.rv_images_product)?.let {
                it.adapter = imagesAdapter
                it.setHasFixedSize(true)
                it.setItemViewCacheSize(10)
                // Makes the image list snap to one image per swipe, like a pager.
                PagerSnapHelper().attachToRecyclerView(it)
                it.context.let { contxt ->
                    val style = holder.getInstance().`getProductDetailsImageSize$app_automation_appRelease`() == ComponentsStyle.ProductDetailsImageSize.large
                    val displayMetrics = DisplayMetrics()
                    (it.context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
                    // Phones use the full screen width for large images and half of it otherwise;
                    // tablets divide by 1.5 or 2.25. For a 1080 px phone that gives 1080 or 540;
                    // for a 1600 px tablet it gives 1066 (1066.67 truncated) or 711.
                    val deviceWidth = if (contxt?.isTablet() == true) (displayMetrics.widthPixels / if (style) 1.5 else 2.25).toInt()
                    else displayMetrics.widthPixels / if (style) 1 else 2
                    // Width is LayoutSize.FILL's value. The height test compares NONE with itself,
                    // so the height always comes from scaledHeight(deviceWidth).
                    it.layoutParams = ConstraintLayout.LayoutParams(
                        if (LayoutSize.FILL != LayoutSize.NONE) LayoutSize.FILL.value else 0,
                        if (LayoutSize.NONE != LayoutSize.NONE) LayoutSize.NONE.value else it.scaledHeight(deviceWidth)
                    )
                }
            }
            // Requires the product_details argument, because the !! throws when parsing produced
            // null; a product with no image list yields an empty adapter.
            imagesAdapter.setImages(productDetails!!.images ?: arrayListOf())

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null when there are no arguments or no "product_details" string, in which case
        // onViewCreated's !! on productDetails fails.
        productDetails = arguments?.getString("product_details")?.fromJson(ProductDetails::class.java)
    }

    @SuppressLint("SetTextI18n")
    fun setDataForProductInfo(component: ProductDetails?) {
        component ?: return
        lifecycleScope.launch {
            // Only enables DOM storage, JavaScript, automatic images and mixed content on the
            // WebView; the HTML itself is loaded further down, only for descriptions longer than
            // 14 characters.
            fun loadWebView()
            {
                view?.findViewById<WebView>(R.id.web_view)?.run {
                        settings.domStorageEnabled = true
                        settings.javaScriptEnabled = true
                    settings.loadsImagesAutomatically = true
                    settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                }
            }
            view ?: return@launch
            // Stops when the description view is absent or INVISIBLE. A GONE description view
            // passes this check and is made visible on the next line.
            if (view?.findViewById<View>(R.id.view_description_product_details) == null || view?.findViewById<View>(R.id.view_description_product_details)?.visibility == View.INVISIBLE)
                return@launch
            view?.findViewById<View>(R.id.view_description_product_details)?.setGone(false)
            view?.findViewById<View>(R.id.view_product_info)?.setGone(false)
            loadWebView()
            view?.findViewById<View>(R.id.separator_line)?.setBackgroundColor(getPrimaryColor())
            // The 250 ms pause happens after the sections are revealed and before any product data
            // is bound.
            delay(250)

            // A missing favorite status shows the button as not liked.
            view?.findViewById<LikeButton>(R.id.btn_like_product)?.isLiked = component.favorite?.status ?: false
            view?.findViewById<LikeButton>(R.id.btn_like_product)?.setOnLikeListener(LikeChangeListener(this@ProductInfoFragment,component))

            view?.findViewById<RecyclerView>(R.id.rv_tags)?.let { tags_recyclerview->
                val padding = tags_recyclerview.dpToPx(4f)
                // This adds 4 dp of spacing on every side of each tag chip. This block runs on
                // every call, so the spacing is added only to a list that has none yet.
                if (tags_recyclerview.itemDecorationCount == 0)
                    tags_recyclerview.addItemDecoration(SpacingItemDecoration(intArrayOf(padding, padding, padding, padding)))
                tags_recyclerview.adapter = tagsAdapter
                tags_recyclerview.layoutManager = FlexboxLayoutManager(tags_recyclerview.context).apply {
                    flexWrap = FlexWrap.WRAP
                }
            }

            // The details section stays when any one of these holds: a brand logo, at least one
            // tag, a description longer than 14 characters, a size guide, or a weight label. Elvis
            // binds tighter than >, so a null description counts as length 0. A product with only
            // a 10-character description takes the else branch and hides main_description_view.
            if (component.brand?.logo != null || !component.tags.isNullOrEmpty() ||
                component.description?.length ?: 0 > 14 ||
                component.hasSizeGuide == true || component.weightLabel != null) {
                if (component.hasSizeGuide == true) {
                    view?.findViewById<ElmerioTextView>(R.id.title_size_guides)?.setGone(false)
                    view?.findViewById<TextView>(R.id.tv_size_guides)?.let {
                        it.setGone(false)
                        it.setOnClickListener(DetailsClickListener(0, component, this@ProductInfoFragment, component))
                    }
                }
                if (component.weightLabel != null) {
                    view?.findViewById<ElmerioTextView>(R.id.title_weight)?.setGone(false)
                    view?.findViewById<TextView>(R.id.tv_weight)?.let {
                        it.text = component.weightLabel
                        it.setGone(false)
                    }
                }
                // The weight and size container is hidden only when both the weight label and the
                // size guide are absent.
                view?.findViewById<ConstraintLayout>(R.id.container_weight_and_size_table)?.setGone(component.weightLabel==null && component.hasSizeGuide!=true)
                // view6 is shown only when the product has both a weight label and a size guide.
                view?.findViewById<View>(R.id.view6)?.setGone(component.weightLabel==null || component.hasSizeGuide!=true)
                view?.findViewById<ElmerioTextView>(R.id.tv_details)?.setGone(false)
                view?.findViewById<RecyclerView>(R.id.rv_tags)?.setGone(component.tags.isNullOrEmpty())
                view?.findViewById<ImageView>(R.id.iv_brand)?.setGone(component.brand?.logo == null)
                tagsAdapter.onTagClick = TagClickListener(this@ProductInfoFragment,component)
                // Clearing before adding keeps repeated calls from piling up tags from earlier
                // responses.
                tags.clear()
                tags.addAll(component.tags ?: arrayListOf())
                tagsAdapter.notifyDataSetChanged()
                component.brand?.logo?.let { brandLogo ->
                    view?.findViewById<ImageView>(R.id.iv_brand)?.let {
                        it.loadImage(brandLogo)
                    }
                }
                if (component.tags.isNullOrEmpty()) {
                    view?.findViewById<RecyclerView>(R.id.rv_tags)?.setGone(true)
                }
                view?.findViewById<ImageView>(R.id.iv_brand)?.setOnClickListener(DetailsClickListener(1, component, this@ProductInfoFragment, component))

            } else {
                view?.findViewById<ConstraintLayout>(R.id.main_description_view)?.setGone(true)
            }

            val description = component.description
            if (description != null) {
                // The show-more listener receives the description text itself as its second
                // argument, where the size guide and brand listeners receive the component.
                view?.findViewById<TextView>(R.id.tv_show_more)?.setOnClickListener(DetailsClickListener(2, description, this@ProductInfoFragment, component))
                view?.findViewById<WebView>(R.id.web_view)?.addOnLayoutChangeListener(WebViewLayoutListener(this@ProductInfoFragment))
                // With 14 as the threshold, a 20-character description is loaded into the WebView,
                // while a 10-character one hides the WebView container.
                if (description.length > 14) {
                    view?.findViewById<ConstraintLayout>(R.id.web_view_container)?.setGone(false)
                    view?.findViewById<WebView>(R.id.web_view)?.loadHtml(description)
                } else view?.findViewById<ConstraintLayout>(R.id.web_view_container)?.setGone(true)
            }

            view?.findViewById<TextView>(R.id.tv_previous_price)?.apply {
                // OR-ing keeps the view's other paint flags, and setting the strike-through bit
                // again on later calls changes nothing.
                paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
            view?.findViewById<ElmerioTextView>(R.id.tv_includes_tax)?.let { includesTaxView ->
                includesTaxView.background = BackgroundFactory.create(
                    cornerRadius = includesTaxView.dpToPxFloat(16f),
                    backgroundColor = -460552)
                // This click handler is only installed when tv_includes_tax exists, because it is
                // assigned inside that view's let block. Videos open through openVideo, and any
                // other image opens the zoomable slider.
                imagesAdapter.onImageClick = { position, url, type ->
                    if (type == ProductDetails.ImageType.video) {
                        includesTaxView.context?.let {
                            it.openVideo(url)
                        }
                    } else if (!component.images.isNullOrEmpty()) {
                        // Holds only non-video URLs, with a null URL stored as an empty string.
                        // For images [video, A, B], tapping adapter position 2 gives take(2) =
                        // [video, A], one non-video, so the slider opens at index 1 of [A, B],
                        // which is B.
                        val listOfImages =  arrayListOf<String>()
                        component.images?.forEach {
                            if (it.type != ProductDetails.ImageType.video) {
                                listOfImages.add(it.url ?: "")
                            }
                        }
                        Intent(requireContext(), ImageSliderZoomActivity::class.java).apply {
                            // The adapter position counts videos too, while the list passed along
                            // has videos removed, so the videos before the tapped image are not counted.
                            putExtra("position", component.images!!.take(position).count { it.type != ProductDetails.ImageType.video })
                            putExtra("images", listOfImages)
                            startActivity(this)
                        }
                    }
                }
            }



            // The badge style comes from the app-wide product cell settings. Each style fills a
            // different view, and a product without a promotion title shows none of them.
            component.promotion?.title?.let { promotionText ->
                when (holder.getInstance().`getProductCellStyleStyle$app_automation_appRelease`().badgeType) {
                    ComponentsStyle.ProductCellBadgeType.corner -> {
                        view?.findViewById<CornerRibbonView>(R.id.corner_ribbon_view)?.let {
                            it.setGone(false)
                            // Right-to-left ribbon text is chosen only when the default locale's
                            // language is "ar".
                            val isRtl = Locale.getDefault().language == "ar"
                            it.setRibbonText(promotionText,isRtl,it.dpToPxFloat(18f))
                        }
                    }
                    ComponentsStyle.ProductCellBadgeType.label -> {
                        view?.findViewById<AutofitTextView>(R.id.tv_promotion_title)?.let {
                                promotion ->
                            promotion.maxLines()
                            promotion.setGone(true)
                            val backgroundShape = BackgroundFactory.create(backgroundColor = getPrimaryColor())

                            val cornerRadius = promotion.dpToPxFloat(8f)
                            backgroundShape.cornerRadii = cornerRadii(0f, cornerRadius, cornerRadius, 0f)
                            promotion.background = backgroundShape
                            promotion.setGone(false)
                            promotion.text = promotionText
                        }
                    }
                    ComponentsStyle.ProductCellBadgeType.ribbon -> {
                        view?.findViewById<ElmerioTextView>(R.id.tv_badge)?.let {
                            it.textSize = 15f
                            val layoutParams=it.layoutParams as ConstraintLayout.LayoutParams
                            layoutParams.setMargins(0,it.dpToPx(12f),0,0)
                            it.layoutParams = layoutParams
                            val padding= it.dpToPx(6f)
                            it.setPadding(padding,padding,padding,padding)
                            it.setGone(false)
                            // Throws if the badge drawable cannot be created. The SRC_IN filter
                            // recolors its shape with the primary color.
                            val disable = VectorDrawableCompat.create(it.context.resources, R.drawable.ic_badge3, it.context.theme)!!
                            disable.setColorFilter(getPrimaryColor(), PorterDuff.Mode.SRC_IN)
                            it.background = disable

                            it.text = promotionText
                        }
                    }
                    else -> {
                        view?.findViewById<ElmerioTextView>(R.id.tv_badge)?.let {
                            it.textSize = 15f
                            it.makeBold()
                            val disable = VectorDrawableCompat.create(it.context.resources, R.drawable.ic_badge1, it.context.theme)!!
                            disable.setColorFilter(getPrimaryColor(), PorterDuff.Mode.SRC_IN)
                            it.background = disable
                            it.setGone(false)
                            it.text = promotionText
                        }
                    }
                }

            }


            // Replaces the images set in onViewCreated from the arguments with those of this
            // component.
            imagesAdapter.setImages(component.images ?: arrayListOf())
            // The pager indicator is only updated when there are at least two images.
            if ((component.images?.size ?: 0) > 1)
                view?.findViewById<RecyclerView>(R.id.rv_images_product)?.let {
                    view?.findViewById<PagerIndicator>(R.id.pager_indicator)?.updateIndicators(it, component.images?.size ?: 0, true)
                }
            // product without offer
            if (component.hasSpecialPrice==false) {

                view?.findViewById<ElmerioTextView>(R.id.tv_previous_price)?.setGone(true)
                view?.findViewById<TextView>(R.id.tv_price)?.text = component.regularPrice?.formatWithCheck()
                view?.findViewById<TextView>(R.id.tv_price)?.setTextColor(getPrimaryColor())
            } else {
                view?.findViewById<ElmerioTextView>(R.id.tv_previous_price)?.setGone(false)
                view?.findViewById<TextView>(R.id.tv_price)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.red))
                view?.findViewById<TextView>(R.id.tv_price)?.text = component.salePrice?.formatWithCheck()
                view?.findViewById<TextView>(R.id.tv_previous_price)?.text = component.regularPrice?.formatWithCheck()

            }
            // A missing rating counts as 0, which hides the stars, the rating text and line_view.
            val rating = component.rating?.rate ?: 0F
            view?.findViewById<SimpleRatingBar>(R.id.stars_container)?.rating = rating

            if (rating>0)
            {
                view?.findViewById<ElmerioTextView>(R.id.tv_rating)?.let {
                    // Locale.ENGLISH fixes the digits and the decimal point whatever the device
                    // locale; a rating of 4.5 shows as "4.50".
                    it.text=String.format(Locale.ENGLISH,"%.2f" , rating)
                }
                view?.findViewById<SimpleRatingBar>(R.id.stars_container)?.setGone(false)
                view?.findViewById<ElmerioTextView>(R.id.tv_rating)?.setGone(false)
                view?.findViewById<View>(R.id.line_view)?.setGone(false)

            }
            else
            {
                view?.findViewById<SimpleRatingBar>(R.id.stars_container)?.setGone(true)
                view?.findViewById<ElmerioTextView>(R.id.tv_rating)?.setGone(true)
                view?.findViewById<View>(R.id.line_view)?.setGone(true)

            }
            // This block runs after the rating block and sets line_view again, so line_view's
            // final visibility depends only on the sold count. It is shown only when soldQuantity
            // is above 0 and showPurchaseCount is exactly true.
            if ((component.soldQuantity?:0)>0 && component.showPurchaseCount==true)
            {
                view?.findViewById<View>(R.id.line_view)?.setGone(false)
                view?.findViewById<ElmerioTextView>(R.id.tv_sold_times)?.setGone(false)
                view?.findViewById<TextView>(R.id.tv_sold_times)?.text =requireContext().getString(R.string.sold_times,"${component.soldQuantity}")
            }
            else
            {
                view?.findViewById<View>(R.id.line_view)?.setGone(true)
                view?.findViewById<ElmerioTextView>(R.id.tv_sold_times)?.setGone(true)
            }



            // The tax label is hidden unless includedTax is exactly true.
            view?.findViewById<ElmerioTextView>(R.id.tv_includes_tax)?.setGone(component.includedTax !=true)




            if (component.features?.showRemainingQuantity==true)
            {
                view?.findViewById<TextView>(R.id.tv_remaining_quantity)?.let {
                    // A null quantity ends the coroutine here, leaving line_view2 and the
                    // remaining-quantity text as they were; nothing else follows this step.
                    val remainingQuantity= component.quantity?.toLong() ?: return@launch
                    view?.findViewById<View>(R.id.line_view2)?.setGone(false)
                    it.setGone(false)
                    it.text =getString(R.string.remaining_quantity,"$remainingQuantity")
                }
            }

                    }

    }

    /**
     * The list goes to the bottom sheet as a Serializable under "size_guide_list", and the sheet
     * is shown with its class name as the fragment tag.
     */
    private fun showSizeGuide(sizeGuidesList: ArrayList<SizeGuides>) {
        SizeGuideBottomSheetFragment().apply {
            arguments = Bundle().apply {
                putSerializable("size_guide_list", sizeGuidesList)
            }
        }.show(childFragmentManager, SizeGuideBottomSheetFragment::class.java.name)
    }

    /**
     * Must be called while the fragment has a view, because viewLifecycleOwner throws otherwise.
     * The observer is then dropped with that view, so results arriving after it is destroyed are
     * not handled.
     */
    fun fetchProductInfo(code: Int, productId: Long) {
        ListRequest().request(code, productId).observe(viewLifecycleOwner,{
            when (it?.status) {
                Status.SUCCESS -> {
                    when (code) {
                        DEFAULT_CODE -> {
                            // The response is cast to ProductDetails, and that object, or null,
                            // replaces productDetails before being rendered.
                            val data: ResponseModel<ProductDetails>? = it.data.asModel()
                            productDetails = (data?.data as ProductDetails?)
                            setDataForProductInfo(productDetails)
                        }
                        19 -> {
                            val data: ResponseListModel<SizeGuides>? = it.data.asModel()
                            val sizeGuidesList = data?.data ?: arrayListOf()
                            // The fetched list is stored on the current product, then shown at
                            // once; an empty or missing response opens the sheet with an empty
                            // list.
                            productDetails?.sizeGuidesList = sizeGuidesList
                            showSizeGuide(sizeGuidesList)
                        }
                        // Each favorite request's success maps to its own message; only adding
                        // (12) goes on to reload the product.
                        13 -> onFavoriteChanged(false)
                        12 -> onFavoriteChanged(true)
                    }
                }
                Status.FAILED ->{
                    val data: BaseModel? = it.data.asModel()
                    // Error messages from the response body are passed to the host callback, which
                    // may be null.
                    callback?.onFragmentFunction(FragmentFunctionType.ShowElmerioFailedToast, data?.error?.arrayErrorMessages)
                }
                Status.IN_PROGRESS -> {
                    // The loader is shown and hidden only for size guide requests (type 19); other
                    // requests run without it.
                    if (it.requestType == 19)
                        callback?.onFragmentFunction(FragmentFunctionType.ShowLoader)
                }
                Status.COMPLETE -> {
                    if (it.requestType == 19)
                        callback?.onFragmentFunction(FragmentFunctionType.HideLoader)
                }
                else -> null
            }
        })
    }



    fun toggleFavorite(checked: Boolean) {
        // A null context counts as a guest too. The like button is reset, because the library has
        // already toggled it, and the user is sent to log in instead of a request being made.
        if (context?.isGuest() != false) {
            view?.findViewById<LikeButton>(R.id.btn_like_product)?.isLiked = false
            callback?.onFragmentFunction(FragmentFunctionType.ShowElmerioFailedToast ,getString(R.string.please_login))
            callback?.onFragmentFunction(FragmentFunctionType.OpenAuthActivity)
            return
        }
        val favoriteCode = if (checked) 12 else 13 //  12 for adding to favorites and 13 for removing from favorites
        // A product without an id sends 0.
        fetchProductInfo(favoriteCode, productDetails?.id ?: 0L)
    }

    private fun onFavoriteChanged(isAdded: Boolean) {
        val message = if (isAdded) {
            // Requires a loaded product with an id, since either !! throws otherwise. The refetch
            // re-renders the screen, so the like button reflects the server's favorite status.
            fetchProductInfo(0, productDetails!!.id!!)
            R.string.success_add_to_favorite
        } else R.string.success_remove_from_favorite
        // The success toast is sent for both adding and removing, right after the reload request
        // is made.
        callback?.onFragmentFunction(FragmentFunctionType.ShowElmerioSuccessToast, getString(message))
    }
}
