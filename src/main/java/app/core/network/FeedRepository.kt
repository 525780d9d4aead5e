package app.core.network

import app.core.common.results.AnalyticsResult
import com.elmerio.model.ResponseListModel
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

/** The home feed's request: type 0 is a page of the home sections, each row as raw JSON. */
class FeedRepository {

    /**
     * Runs on the calling thread. page is always sent as a query parameter.
     */
    fun load(type: Int, page: Int): AnalyticsResult<Any> =
        ApiClient.send(type, "home", object : TypeToken<ResponseListModel<JsonObject>>() {}.type, mapOf("page" to page))
}
