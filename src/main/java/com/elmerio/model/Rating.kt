/*
 * Pairs a review's text and Float rating with its Customer; all nullable.
 */
package com.elmerio.model

import com.elmerio.model.components.Customer

data class Rating(
    val content: String?,
    val rating: Float?,
    val customer: Customer?,
)
