package com.elmerio.model.components.order

import com.elmerio.helpers.ViewUtils

data class Price(
    var amount: Double? = null,
    val currency: String? = null
){
    /**
     * Returns an empty string unless both currency and amount are present.
     */
    internal fun formatWithCheck(): String {
        // Local copy so the mutable amount can be smart-cast
        val amount = amount
        return if (currency != null && amount != null) ViewUtils.formatPrice(amount, currency) else ""
    }
}
