package com.elmerio.model

/** One of the store's branches, with its place on the map. */
data class Branch(
    val id: Long? = null,
    val name: String? = null,
    val address: String? = null,
    val city: String? = null,
    val lat: Double? = null,
    val lng: Double? = null
)
