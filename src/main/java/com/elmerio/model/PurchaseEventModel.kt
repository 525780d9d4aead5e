/*
 * Holds a purchase's transaction ID, currency, total value and line items, all nullable, with an
 * optional nested PurchaseEventModel under details.
 */
package com.elmerio.model

import com.google.gson.annotations.SerializedName

data class PurchaseEventModel (
    val details: PurchaseEventModel? = null,
    @SerializedName("transaction_id")
    val transactionID: String? = null,
    val currency: String? = null,
    val value: Double? = null,
    val items: List<Item>? = null
) {
    data class Item(
        val id: String? = null,
        val name: String? = null,
        val price: Double? = null,
        val quantity: Int? = null,
        val variant: Any? = null,
        val currency: String? = null
    )
}
