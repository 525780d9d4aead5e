/*
 * Groups an item's price figures, each nullable; Gson reads the two snake_case keys into the
 * renamed fields.
 */
package com.elmerio.model.components.order

import com.google.gson.annotations.SerializedName

data class ItemAmounts(
    @SerializedName("price_without_tax") val priceWithoutTax: Price? = null,
    @SerializedName("total_discount") val totalDiscount: Price? = null,
    val tax: Tax? = null,
    val total: Price? = null
)
