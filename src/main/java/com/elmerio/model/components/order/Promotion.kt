package com.elmerio.model.components.order

import com.google.gson.annotations.SerializedName

/**
 * The promotion badge of a product: a title and an optional subtitle.
 */
data class Promotion(
    val title: String? = null,
    @SerializedName("sub_title") val subTitle: String? = null
)
