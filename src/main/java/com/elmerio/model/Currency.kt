package com.elmerio.model

/**
 * A currency the store sells in: ISO code, name and symbol.
 */
data class Currency(
    val code: String? = null,
    val name: String? = null,
    val symbol: String? = null
)
