package com.elmerio.model.components.order

/**
 * The chosen value of an ordered item's option; only its name is sent.
 */
data class Value(
    val name: String? = null
)
