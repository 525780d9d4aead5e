package app.core.services

import androidx.lifecycle.LiveData
import app.core.common.results.AnalyticsResult
import app.core.network.ApiClient
import com.elmerio.model.ResponseModel
import com.elmerio.model.User
import com.google.gson.reflect.TypeToken

/** The customer's profile requests, by type code: 1 loads it (the answer is the User). */
class ProfileRequest {

    fun update(type: Int): LiveData<AnalyticsResult<*>> = when (type) {
        1 -> ApiClient.request(type, "profile", object : TypeToken<ResponseModel<User>>() {}.type)
        else -> throw IllegalArgumentException("Unknown profile request type $type")
    }
}
