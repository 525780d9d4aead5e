package g.a.s

import androidx.lifecycle.LiveData
import app.core.common.results.AnalyticsResult
import app.core.network.ApiClient
import com.elmerio.model.ResponseListModel
import com.elmerio.model.ResponseModel
import com.elmerio.model.components.Comment
import com.elmerio.model.components.Page
import com.google.gson.reflect.TypeToken

/**
 * Content requests, by type code: 3 the page [pageId], 4 a page of its comments ([perPage] a page),
 * 5 sends a comment on it; 6 sends a comment on the product [pageId]. A sent comment comes back.
 */
class ApiRepository {

    @JvmOverloads
    fun request(type: Int, pageId: String, comment: String, perPage: Int = 3, page: Int = 1): LiveData<AnalyticsResult<*>> = when (type) {
        3 -> ApiClient.request(type, "pages/$pageId", object : TypeToken<ResponseModel<Page>>() {}.type)
        4 -> ApiClient.request(
            type, "pages/$pageId/comments", object : TypeToken<ResponseListModel<Comment>>() {}.type,
            mapOf("per_page" to perPage, "page" to page)
        )
        // Types 5 and 6 differ only in their path: page comments against product comments.
        5 -> ApiClient.request(
            type, "pages/$pageId/comments", object : TypeToken<ResponseModel<Comment>>() {}.type,
            body = mapOf("content" to comment)
        )
        6 -> ApiClient.request(
            type, "products/$pageId/comments", object : TypeToken<ResponseModel<Comment>>() {}.type,
            body = mapOf("content" to comment)
        )
        else -> throw IllegalArgumentException("Unknown content request type $type")
    }
}
