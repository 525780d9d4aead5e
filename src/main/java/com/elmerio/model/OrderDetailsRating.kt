package com.elmerio.model

import com.google.gson.annotations.SerializedName

/**
 * The rating form of one order: store, shipping company and products, each with its feedback once
 * rated, the enabled flags and the thank-you HTML.
 */
data class OrderDetailsRating(
    val store: Store? = null,
    val shipping: Shipping? = null,
    val products: ArrayList<RatingProductModel>? = null,
    @SerializedName("thanks_message") val thanksMessage: String? = null,
    @SerializedName("testimonials_enabled") val testimonialsEnabled: Boolean = false,
    @SerializedName("shipping_enabled") val shippingEnabled: Boolean = false,
    @SerializedName("products_enabled") val productsEnabled: Boolean = false
) {
    /**
     * The store part; feedback stays null until the store is rated.
     */
    data class Store(
        var feedback: Feedback? = null
    )

    /**
     * The shipping part; company is null when the order had no shipping company.
     */
    data class Shipping(
        val company: Company? = null,
        var feedback: Feedback? = null
    )

    /**
     * The shipping company of the order.
     */
    data class Company(
        val id: Long? = null,
        val name: String? = null,
        val logo: String? = null
    )

    /**
     * One product of the order to rate.
     */
    data class RatingProductModel(
        val id: Long? = null,
        val name: String? = null,
        val image: String? = null,
        var feedback: Feedback? = null
    )

    /**
     * A written opinion and its stars (1 to 5).
     */
    data class Feedback(
        val content: String? = null,
        val rating: Float? = null
    )
}
