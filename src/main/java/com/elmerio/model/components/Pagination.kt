/*
 * Tracks paging state; currentPage is mutable and mapped from the JSON key current.
 */
package com.elmerio.model.components

import com.google.gson.annotations.SerializedName

data class Pagination(
    val count: Int = 20,
    @SerializedName("current")
    var currentPage: Int = 1,
    val next: String? = null
)
