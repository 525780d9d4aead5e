package com.elmerio.model.components.order

import com.google.gson.annotations.SerializedName

/**
 * One product line of an order's details, with its chosen options and amounts.
 */
data class ProductItem(
    val id: Long? = null,
    @SerializedName("product_id") val productId: Long? = null,
    val name: String? = null,
    val thumbnail: String? = null,
    val quantity: Int? = null,
    val options: ArrayList<Option>? = null,
    val amounts: ItemAmounts? = null
)
