package com.elmerio.model

import com.elmerio.controller.fragments.auth.signIn.views.TabContainer
import java.io.Serializable

/**
 * The state of a sign-in or verification flow (e-mail or mobile, the identifier and the code);
 * Serializable because it travels in the "auth_model" argument.
 */
data class AuthModel(
    var authType: TabContainer.TabType = TabContainer.TabType.Email,
    var email: String = "",
    var mobile: String = "",
    var countryCode: String = "",
    var countryKey: String = "",
    var code: String = ""
) : Serializable
