package com.elmerio.model.components

/**
 * A product tag: its id and display name.
 */
data class Tag(
    val id: Long? = null,
    val name: String? = null
)
