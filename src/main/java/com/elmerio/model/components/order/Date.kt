package com.elmerio.model.components.order

/**
 * A server date-time wrapper; date is the text "yyyy-MM-dd HH:mm:ss".
 */
data class Date(
    val date: String? = null
)
