package shared.app.controller.fragments.sub.product.listeners

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.elmerio.controller.fragments.sub.productDetails.subControllers.ProductInfoFragment
import com.elmerio.controller.fragments.sub.productsCategory.ProductsCategoryFragment
import com.elmerio.helpers.ViewUtils
import com.elmerio.helpers.fromJson
import com.elmerio.model.components.ProductDetails
import com.elmerio.model.components.Tag
import com.elmerio.optique.R
import app.core.events.AnalyticsTracker
import com.like.LikeButton
import com.like.OnLikeListener

/**
 * The product block's detail rows: index 0 the size guide (loads the product's guides into their
 * sheet), 2 "show more" (the description opens to its full height).
 */
class DetailsClickListener(
    private val index: Int, private val value: Any, private val fragment: ProductInfoFragment,
    private val product: ProductDetails
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Any other index, 1 included, does nothing on click.
        when (index) {
            // A product without an id is asked for as 0.
            0 -> fragment.fetchProductInfo(19, product.id ?: 0L)
            // Once opened, the box is WRAP_CONTENT, which makes WebViewLayoutListener stop
            // toggling "show more". The tapped row then hides itself.
            2 -> fragment.view?.let { root ->
                root.findViewById<View>(R.id.web_view_container)!!.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                root.findViewById<View>(R.id.web_view_container)!!.requestLayout()
                ViewUtils.setGone(view, true)
            }
        }
    }
}

/** The heart: liking adds the product to the favourites, unliking removes it. */
class LikeChangeListener(private val fragment: ProductInfoFragment, private val product: ProductDetails) : OnLikeListener {
    override fun liked(likeButton: LikeButton) = fragment.toggleFavorite(true)

    override fun unLiked(likeButton: LikeButton) = fragment.toggleFavorite(false)
}

/** Shares the product's name and link through the apps the device offers. */
class ShareClickListener(private val fragment: ProductInfoFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        // The product is read from the arguments, not from a field; if the argument is missing,
        // nothing is shared.
        val product = fragment.arguments?.getString("product_details")?.fromJson(ProductDetails::class.java) ?: return
        val share = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, listOfNotNull(product.name, product.url).joinToString("\n"))
        // The chooser asks every time, even if the user has a default app.
        fragment.startActivity(Intent.createChooser(share, product.name))
    }
}

/** A tag of the product opens the list of the tag's products. */
class TagClickListener(private val fragment: ProductInfoFragment, private val product: ProductDetails) : (Tag) -> Unit {
    override fun invoke(tag: Tag) {
        AnalyticsTracker.logCategoryOpened(tag.id.toString(), "product_details_screen")
        ViewUtils.openProductsCategory(fragment, ProductsCategoryFragment.ArgsBuilder.buildArguments(
            ProductsCategoryFragment.companion, tag.name, null, null, null, fragment.requireContext(), null, tag.id, 46))
    }
}

/** "Show more" shows while the description is taller than its folded box. */
class WebViewLayoutListener(private val fragment: ProductInfoFragment) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        val root = fragment.view ?: return
        val box = root.findViewById<View>(R.id.web_view_container)!!
        // An opened box is skipped, so "show more" stays hidden after it is tapped.
        if (box.layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            // Equal heights count as fitting: 300 px of text in a 300 px box hides "show more".
            ViewUtils.setGone(root.findViewById<View>(R.id.tv_show_more)!!, v.height <= box.height)
        }
    }
}
