/*
 * Models an image as up to four optional renditions; Gson maps the snake_case keys onto the
 * renamed fields.
 */
package com.elmerio.model.components.order

import com.google.gson.annotations.SerializedName

data class Image(
    val original: Resolution? = null,
    @SerializedName("standard_resolution") val standardResolution: Resolution? = null,
    @SerializedName("low_resolution") val lowResolution: Resolution? = null,
    val thumbnail: Resolution? = null
) {
    /**
     * Each part may be null when the JSON omits it.
     */
    data class Resolution(
        val url: String? = null,
        val width: Float? = null,
        val height: Float? = null
    )
}
