package app.core.services

import androidx.lifecycle.LiveData
import app.core.common.results.AnalyticsResult
import app.core.network.ApiClient
import com.elmerio.model.ResponseModel
import com.elmerio.model.User
import com.google.gson.reflect.TypeToken
import okhttp3.MultipartBody
import java.io.File

/**
 * The customer's profile requests, by type code: 1 loads it; 2 saves the names, [birthDay] and
 * [gender] (each when given) and the [email] (which must be the stored one), with the picked [image]
 * (named [imageName]) as the new avatar when there is one. Both answer the User.
 */
class ProfileRequest {

    /**
     * The TypeToken keeps the generic argument, so Gson reads the answer as ResponseModel<User>
     * and not as a raw ResponseModel.
     */
    private val userType = object : TypeToken<ResponseModel<User>>() {}.type

    @JvmOverloads
    fun update(
        type: Int, firstName: String? = "", lastName: String? = "", imageName: String? = "", image: File? = null,
        birthDay: String? = "", gender: User.GenderType? = null, email: String? = null
    ): LiveData<AnalyticsResult<*>> = when (type) {
        1 -> ApiClient.request(type, "profile", userType)
        2 -> ApiClient.request(type, "profile", userType, body = MultipartBody.Builder().setType(MultipartBody.FORM).apply {
            // Both names are always sent, and a null one goes as an empty field. The parts below
            // are left out entirely when null.
            addFormDataPart("first_name", firstName.orEmpty())
            addFormDataPart("last_name", lastName.orEmpty())
            birthDay?.let { addFormDataPart("birthday", it) }
            email?.let { addFormDataPart("email", it) }
            gender?.let { addFormDataPart("gender", it.name) }
            image?.let {
                // A null or empty imageName falls back to the file's own name.
                val name = imageName?.takeIf { n -> n.isNotEmpty() } ?: it.name
                addFormDataPart("avatar", name, ApiClient.fileBody(name, it))
            }
        }.build())
        else -> throw IllegalArgumentException("Unknown profile request type $type")
    }
}
