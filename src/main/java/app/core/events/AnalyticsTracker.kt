package app.core.events

import com.elmerio.model.CartModel
import com.elmerio.model.components.ProductDetails
import com.elmerio.model.components.order.Price
import com.google.firebase.analytics.FirebaseAnalytics
import com.microsoft.appcenter.analytics.Analytics

/** The app's analytics events, sent through App Center Analytics (nothing is sent while it is not started). */
object AnalyticsTracker {

    /** The Firebase events (a brand shown), set as the app starts. */
    @JvmField
    var firebaseAnalytics: FirebaseAnalytics? = null

    /** A screen was shown. */
    @JvmStatic
    fun trackScreen(screenClass: String, screenName: String) =
        Analytics.trackEvent("screen_view", mapOf("screen_class" to screenClass, "screen_name" to screenName))

    /** A sort order was chosen on [screen]. */
    @JvmStatic
    fun trackSortSelection(sortId: String, screen: String) =
        Analytics.trackEvent("sort_selected", mapOf("sort_id" to sortId, "screen" to screen))

    /** A product category was opened from [screen]. */
    @JvmStatic
    fun logCategoryOpened(id: String, screen: String) =
        Analytics.trackEvent("category_opened", mapOf("category_id" to id, "screen" to screen))

    /** A product was put in the cart from its details screen. */
    @JvmStatic
    fun logProductAddToCart(product: ProductDetails) =
        Analytics.trackEvent("add_to_cart", mapOf("product_id" to product.id.toString(), "name" to product.name))

    /** Something named [name] happened. */
    @JvmStatic
    fun logEvent(name: String) = Analytics.trackEvent(name)

    /** A cart line's quantity went up or down ([event]) on [screen]. */
    @JvmStatic
    fun logCartEvent(product: CartModel.CartProduct, screen: String, event: String) = Analytics.trackEvent(
        event, mapOf("product_id" to product.productId.toString(), "quantity" to product.quantity.toString(), "screen" to screen)
    )

    /** The cart was shown with its [total] and lines. */
    @JvmStatic
    fun logViewCart(total: Price, products: ArrayList<CartModel.CartProduct>) = Analytics.trackEvent(
        "view_cart", mapOf("total" to total.amount.toString(), "currency" to total.currency, "items" to products.size.toString())
    )
}
