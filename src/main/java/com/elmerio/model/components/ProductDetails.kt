package com.elmerio.model.components

import com.elmerio.model.CartModel
import com.google.gson.annotations.SerializedName

/**
 * The full product of a product page: the list-cell Product plus description, media, brand, tags,
 * rating, stock, options, skus, comments and special offers.
 */
open class ProductDetails(
    val description: String? = null,
    var images: ArrayList<Image>? = null,
    val brand: Brand? = null,
    val tags: ArrayList<Tag>? = null,
    val rating: Rating? = null,
    @SerializedName("sold_quantity") val soldQuantity: Int? = null,
    @SerializedName("show_purchase_count") val showPurchaseCount: Boolean? = null,
    @SerializedName("included_tax") val includedTax: Boolean? = null,
    /** Stock left. */
    val quantity: Int? = null,
    @SerializedName("weight_label") val weightLabel: String? = null,
    @SerializedName("has_size_guide") val hasSizeGuide: Boolean? = null,
    val features: Features? = null,
    val options: ArrayList<ProductOption>? = null,
    var skus: ArrayList<Sku>? = null,
    val comments: ArrayList<Comment>? = null,
    @SerializedName("special_offer") val specialOffer: ArrayList<SpecialOffer>? = null
) : Product() {
    /**
     * Size guides fetched on demand (list request 19) and cached here; never sent by the server.
     */
    var sizeGuidesList: ArrayList<SizeGuides>? = null

    /** Deep-copies the options, as the cart line does. */
    fun copyOption(options: ArrayList<ProductOption>): ArrayList<ProductOption> = CartModel.CartProduct().copyOption(options)

    /**
     * One media item of the product gallery; a video is opened externally.
     */
    data class Image(
        val url: String? = null,
        val thumbnail: String? = null,
        val type: ImageType? = null
    )

    /**
     * The lower-case names match the JSON type values as sent. Gson reads any other value, or a
     * renamed constant's old value, as null, so a null type has to be handled.
     */
    enum class ImageType {
        image,
        video
    }

    /**
     * A stock-keeping unit: its stock and the option value ids that select it.
     */
    data class Sku(
        val id: Long? = null,
        @SerializedName("stock_quantity") val stockQuantity: Int? = null,
        @SerializedName("related_options") val relatedOptions: ArrayList<Long>? = null
    )

    /**
     * Average rating and number of ratings.
     */
    data class Rating(
        val rate: Float? = null,
        val count: Int? = null
    )

    /**
     * Per-product switches; availabilityNotify is non-null only while the product is unavailable.
     */
    data class Features(
        @SerializedName("show_remaining_quantity") val showRemainingQuantity: Boolean? = null,
        @SerializedName("quick_buy") val quickBuy: Boolean? = null,
        @SerializedName("availability_notify") val availabilityNotify: AvailabilityNotify? = null
    )

    /**
     * Which contact fields the "notify me" form requires.
     */
    data class AvailabilityNotify(
        @SerializedName("email_is_required") val emailIsRequired: Boolean? = null,
        @SerializedName("mobile_is_required") val mobileIsRequired: Boolean? = null
    )
}
