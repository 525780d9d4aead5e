/*
 * Pairs a required product with an optional id and favorite status.
 */
package com.elmerio.model.components

data class Favorite(
    val id: Long? = null,
    val status: Boolean? = null,
    val product: Product
)
