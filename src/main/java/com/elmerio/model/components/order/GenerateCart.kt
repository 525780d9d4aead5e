package com.elmerio.model.components.order

import com.google.gson.annotations.SerializedName

/**
 * The locally stored current cart; cartId is 0 when no cart exists yet.
 */
data class GenerateCart(
    @SerializedName("cart_id") val cartId: Long = 0L
)
