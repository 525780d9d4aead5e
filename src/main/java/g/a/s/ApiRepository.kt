package g.a.s

import androidx.lifecycle.LiveData
import app.core.common.results.AnalyticsResult
import app.core.network.ApiClient
import com.elmerio.model.ResponseModel
import com.elmerio.model.components.Comment
import com.google.gson.reflect.TypeToken

/** Content requests, by type code: 6 sends a comment on the product [pageId]; the answer is the comment. */
class ApiRepository {

    @JvmOverloads
    fun request(type: Int, pageId: String, comment: String, perPage: Int = 3, page: Int = 1): LiveData<AnalyticsResult<*>> = when (type) {
        6 -> ApiClient.request(
            type, "products/$pageId/comments", object : TypeToken<ResponseModel<Comment>>() {}.type,
            body = mapOf("content" to comment)
        )
        else -> throw IllegalArgumentException("Unknown content request type $type")
    }
}
