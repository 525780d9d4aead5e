package com.elmerio.model.components.order

/**
 * A tax line: the percent applied and the resulting amount.
 */
data class Tax(
    val percent: Double? = null,
    val amount: Price? = null
)
