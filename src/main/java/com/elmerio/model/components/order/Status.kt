package com.elmerio.model.components.order

/**
 * An order status: its slug, display name and colour ("#RRGGBB").
 */
data class Status(
    val slug: String? = null,
    val name: String? = null,
    val color: String? = null
)
