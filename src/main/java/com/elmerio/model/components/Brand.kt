/*
 * Holds a brand's details in nullable fields that all default to null. They are read from JSON,
 * and the class can also be written out by Java serialization.
 */
package com.elmerio.model.components

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Brand(
    val id: Long? = null,
    val name: String? = null,
    val description: String? = null,
    val banner: String? = null,
    val logo: String? = null,
    @SerializedName("ar_char")
    val arChar: String? = null,
    @SerializedName("en_char")
    val enChar: String? = null
) : Serializable
