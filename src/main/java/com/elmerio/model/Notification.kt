/*
 * Gson-mapped notification record with every field optional. It nests a type, a display status and
 * campaign details whose target type names a product or store purchase. Enums turn lowercase JSON
 * names into constants.
 */
package com.elmerio.model

import com.google.gson.annotations.SerializedName
import com.elmerio.model.components.ProductDetails

/**
 * Because every property has a default, Kotlin emits a no-arg constructor, so keys missing from
 * JSON stay null.
 */
data class Notification(

    val id: Long? = null, val type: NotificationType? = null,

    @SerializedName("hex_icon") val hexIcon: Int? = null,

    val color: String? = null,

    val note: String? = null, val read: Long? = null,

    val agoTime: String? = null,

    val link: String? = null,

    val status: Status? = null,

    val campaign: Campaign? = null
) {
    /**
     * targetType and targetProduct describe what the campaign points to.
     */
    data class Campaign(
        val title: String? = null,
        @SerializedName("sub_title") val subTitle: String? = null,
        val content: String? = null,
        @SerializedName("target_type") val targetType: TargetType? = null,
        @SerializedName("target_product") val targetProduct: ProductDetails? = null,
    )

    /**
     * Gson maps name onto Type, and a name not listed there becomes null.
     */
    data class NotificationType(
        val id: Long?, val name: Type?
    )

    enum class Type {
        @SerializedName("order")
        Order,

        @SerializedName("comment")
        Comment,

        @SerializedName("rating")
        Rating,

        @SerializedName("campaign")
        Campaign
    }

    enum class TargetType {
        @SerializedName("target_buy_product")
        TargetBuyProduct,

        @SerializedName("target_buy_store")
        TargetBuyStore
    }

    /**
     * Display attributes for a status; sortOrder orders statuses.
     */
    data class Status(
        val id: Long? = null,
        val name: String? = null,
        val color: String? = null,
        val icon: String? = null,
        @SerializedName("hex_icon")
        val hexIcon: Long? = null,
        @SerializedName("web_icon")
        val webIcon: String? = null,
        @SerializedName("sort_order")
        val sortOrder: Long? = null
    )
}
