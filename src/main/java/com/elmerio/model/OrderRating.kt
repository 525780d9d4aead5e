package com.elmerio.model

import com.google.gson.annotations.SerializedName
import com.elmerio.model.components.order.Date
import com.elmerio.model.components.order.Price

/**
 * A delivered order still waiting for a rating; realId is the order number shown to the customer.
 */
data class OrderRating(
    val id: Long? = null,
    @SerializedName("real_id") val realId: Long? = null,
    val date: Date? = null,
    val total: Price? = null
)
