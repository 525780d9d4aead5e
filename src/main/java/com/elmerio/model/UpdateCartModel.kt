package com.elmerio.model

import com.google.gson.annotations.SerializedName
import com.elmerio.model.components.order.Price

/**
 * The cart returned after an item is added or changed; same shape as [CartModel].
 */
data class UpdateCartModel(
    val id: Long? = null,
    val items: List<CartModel.CartProduct>? = null,
    @SerializedName("require_shipping") val requireShipping: Boolean? = null,
    @SerializedName("cart_total") val cartTotal: Price? = null,
    val coupon: CartModel.Coupon? = null,
    @SerializedName("free_shipping") val freeShipping: CartModel.FreeShipping? = null
)
