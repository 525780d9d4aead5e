package app.core.requests

import androidx.lifecycle.LiveData
import app.core.common.results.AnalyticsResult
import app.core.network.ApiClient
import com.elmerio.model.OrderDetailsRating
import com.elmerio.model.OrderRating
import com.elmerio.model.ResponseListModel
import com.elmerio.model.ResponseModel
import com.elmerio.model.components.order.BaseModel
import com.google.gson.reflect.TypeToken

/**
 * The rating requests, by type code: 1 the delivered orders waiting for a rating; 2 the rating
 * form of the order [orderId]; 3 rates its store and 4 its shipping company [id] with [rating]
 * stars and the [comment]; 5 rates its products ([items]: one JSON object per product).
 */
class RatingRequest {

    /**
     * Arguments a type does not use are ignored. An unknown type throws before any LiveData
     * exists.
     */
    fun send(type: Int, orderId: Long, comment: String, rating: Float, items: ArrayList<*>, id: Long): LiveData<AnalyticsResult<*>> =
        when (type) {
            // Types 1 and 2 are GETs; 3 to 5 post a JSON body.
            1 -> ApiClient.request(type, "ratings", object : TypeToken<ResponseListModel<OrderRating>>() {}.type)
            2 -> ApiClient.request(type, "orders/$orderId/rating", object : TypeToken<ResponseModel<OrderDetailsRating>>() {}.type)
            // rating goes as a JSON number, so 4 stars is sent as 4.0.
            3 -> ApiClient.request(type, "orders/$orderId/rating/store", BaseModel::class.java, body = mapOf("content" to comment, "rating" to rating))
            4 -> ApiClient.request(
                type, "orders/$orderId/rating/shipping", BaseModel::class.java,
                body = mapOf("company_id" to id, "content" to comment, "rating" to rating)
            )
            // Gson writes items as given, one element per product.
            5 -> ApiClient.request(type, "orders/$orderId/rating/products", BaseModel::class.java, body = mapOf("items" to items))
            else -> throw IllegalArgumentException("Unknown rating request type $type")
        }
}
