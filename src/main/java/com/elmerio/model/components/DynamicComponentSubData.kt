package com.elmerio.model.components

import com.google.gson.annotations.SerializedName

/**
 * An item of a brands list (the brand fields of the API), shown by the brand adapters.
 */
data class DynamicComponentSubData(
    val id: Long? = null,
    val name: String? = null,
    val description: String? = null,
    val banner: String? = null,
    val logo: String? = null,
    @SerializedName("ar_char") val arChar: String? = null,
    @SerializedName("en_char") val enChar: String? = null
)
