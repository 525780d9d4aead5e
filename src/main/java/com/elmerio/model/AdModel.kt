package com.elmerio.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * A stored ad: its image and link, the pages it shows on ("all", "home", ...) and the pages where
 * it was closed; currentPage is set by the screen that shows it.
 */
data class AdModel(
    val id: Long? = null,
    val image: String? = null,
    val link: JsonElement? = null,
    val pages: List<String>? = null,
    @SerializedName("close_in") val closeIn: ArrayList<String> = arrayListOf()
) {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it. The screen showing
     * the ad sets it.
     */
    var currentPage: String? = null
}
