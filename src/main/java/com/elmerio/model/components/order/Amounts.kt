package com.elmerio.model.components.order

import com.google.gson.annotations.SerializedName

/**
 * The money breakdown of an order: fees, discounts, tax, sub-total, total and total weight.
 */
data class Amounts(
    @SerializedName("cash_on_delivery") val cashOnDelivery: Price? = null,
    @SerializedName("shipping_cost") val shippingCost: Price? = null,
    val discounts: ArrayList<Discount>? = null,
    val tax: Tax? = null,
    @SerializedName("sub_total") val subTotal: Price? = null,
    val total: Price? = null,
    @SerializedName("total_weight") val totalWeight: String? = null
) {
    /**
     * One discount line; discount is a plain number in the order currency.
     */
    data class Discount(
        val name: String? = null,
        val discount: Double? = null
    )
}
