package com.elmerio.model

import com.google.gson.annotations.SerializedName

/**
 * The logged-in customer's profile, as the profile endpoints return it and as it is stored locally.
 */
data class User(
    val id: Long? = null,
    @SerializedName("first_name") val firstName: String? = null,
    @SerializedName("last_name") val lastName: String? = null,
    val email: String? = null,
    val phone: Mobile? = null,
    val avatar: String? = null,
    /** "yyyy-MM-dd". */
    val birthday: String? = null,
    val gender: GenderType? = null
) {
    /**
     * The phone number (national, without dial code) and its dial code such as "+966".
     */
    data class Mobile(
        val number: Number? = null,
        val code: String? = null
    )

    /**
     * The lower-case constants let Gson match "male" and "female" by name; renaming one changes
     * the JSON it reads and writes.
     */
    enum class GenderType {
        male,
        female
    }
}
