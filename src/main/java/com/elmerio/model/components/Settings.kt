package com.elmerio.model.components

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * The settings of a home section: title, image, link and the raw items, whose shape depends on
 * the section type.
 */
data class Settings(
    val title: String? = null,
    val image: String? = null,
    val link: JsonElement? = null,
    val items: JsonArray? = null,
    @SerializedName("show_all") val showAll: String? = null
)
