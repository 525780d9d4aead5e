/*
 * Gson-mapped login response saying whether the customer is new or authenticated, with an optional
 * token.
 */
package com.elmerio.model

import com.google.gson.annotations.SerializedName
import com.elmerio.model.components.order.BaseModel

/**
 * Properties without SerializedName read JSON keys of the same name.
 */
data class LoginModel(
    val case: Case,
    val token:
    String?,
    @SerializedName("message_code")
    val messageCode: String
) : BaseModel() {
    enum class Case {
        @SerializedName("new_customer")
        NewCustomer,

        @SerializedName("authenticated")
        Authenticated
    }
}
