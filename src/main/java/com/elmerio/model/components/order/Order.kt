/*
 * Describes an order read by Gson and built on BaseModel; the JSON "items" list fills orderItems.
 */
package com.elmerio.model.components.order

import com.google.gson.annotations.SerializedName

open class Order(
    val id: Long? = null,
    @SerializedName("reference_id") val referenceId: Long? = null,
    val date: Date? = null,
    val status: Status? = null,
    val total: Price? = null,
    @SerializedName("items") val orderItems: ArrayList<Items>? = null,
    @SerializedName("can_cancel") val canCancel: Boolean = false
) : BaseModel() {
    /**
     * Unlike Order's fields, name and quantity have no defaults, so code that builds an Items must
     * pass both.
     */
    data class Items(
        val name: String?,
        val quantity: Int?
    )
}
