package com.elmerio.model.components

import java.io.Serializable

/**
 * One size guide of a product: a tab name and an HTML description; Serializable for fragment
 * arguments.
 */
data class SizeGuides(
    val name: String? = null,
    val description: String? = null
) : Serializable
