package app.core.repository

import androidx.lifecycle.LiveData
import app.core.common.results.AnalyticsResult
import app.core.network.ApiClient
import com.elmerio.model.LoginModel
import com.elmerio.model.ResponseModel
import com.elmerio.model.User
import com.elmerio.model.enums.ResendCodeType
import com.elmerio.model.enums.VerifiedMethod
import com.google.gson.reflect.TypeToken

/**
 * The sign-in code requests, by type code: 1 sends a code to a mobile (by SMS or voice), 2 to an
 * e-mail; 3 and 4 check it and sign in (LoginModel: a token, or a new customer); 7 registers the
 * new customer with the checked code; 8 and 9 change the customer's mobile or e-mail with a code.
 */
class ResendRepository {

    /**
     * Arguments a type does not use are ignored. An unknown type throws before any LiveData
     * exists.
     */
    @JvmOverloads
    fun requestCode(
        type: Int, email: String = "", mobile: String = "", countryCode: String = "", countryKey: String = "",
        code: String = "", verifiedBy: VerifiedMethod? = null, firstName: String = "", lastName: String = "",
        resendType: ResendCodeType = ResendCodeType.sms
    ): LiveData<AnalyticsResult<*>> {
        // One phone shape, shared by 1, 3, 7 and 8, so the server gets the same keys each time.
        val phone = mapOf("mobile" to mobile, "country_code" to countryCode, "country_key" to countryKey)
        val message = object : TypeToken<ResponseModel<Any>>() {}.type
        val user = object : TypeToken<ResponseModel<User>>() {}.type
        return when (type) {
            // resend_type is the enum's name, "sms" by default.
            1 -> ApiClient.request(type, "auth/mobile/send-code", message, body = phone + ("resend_type" to resendType.name))
            2 -> ApiClient.request(type, "auth/email/send-code", message, body = mapOf("email" to email))
            // Sends the same phone as 1, plus the code. The answer is a LoginModel.
            3 -> ApiClient.request(type, "auth/mobile/verify", LoginModel::class.java, body = phone + ("code" to code))
            4 -> ApiClient.request(type, "auth/email/verify", LoginModel::class.java, body = mapOf("email" to email, "code" to code))
            // verified_by is null when no method is given.
            7 -> ApiClient.request(
                type, "auth/register", LoginModel::class.java, body = phone + mapOf(
                    "first_name" to firstName, "last_name" to lastName, "email" to email, "code" to code,
                    "verified_by" to verifiedBy?.name
                )
            )
            // The answer is the updated User, not a new token; the current token stays in use.
            8 -> ApiClient.request(type, "profile/mobile", user, body = phone + ("code" to code))
            9 -> ApiClient.request(type, "profile/email", user, body = mapOf("email" to email, "code" to code))
            else -> throw IllegalArgumentException("Unknown code request type $type")
        }
    }
}
