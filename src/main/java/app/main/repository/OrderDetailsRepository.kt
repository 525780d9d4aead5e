package app.main.repository

import androidx.lifecycle.LiveData
import app.core.common.results.AnalyticsResult
import app.core.network.ApiClient
import com.elmerio.model.ResponseListModel
import com.elmerio.model.ResponseModel
import com.elmerio.model.components.order.Order
import com.elmerio.model.components.order.OrderDetails
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

/**
 * The customer's order requests, by type code: 1 all orders, 2 the pending ones (page [page] of
 * each); 3 the order [orderId]'s details; 4 cancels it; 5 orders its products again (the answer
 * holds the cart they went into).
 */
class OrderDetailsRepository {

    @JvmOverloads
    fun request(type: Int, page: Int = 1, orderId: Long = 0): LiveData<AnalyticsResult<*>> = when (type) {
        // type goes along with each request; OrdersObserver tells the all and pending answers
        // apart by it.
        1, 2 -> ApiClient.request(
            type, "orders", object : TypeToken<ResponseListModel<Order>>() {}.type,
            mapOf("status" to if (type == 1) "all" else "pending", "page" to page)
        )
        // orderId defaults to 0, so types 3 to 5 need the real id passed.
        3 -> ApiClient.request(type, "orders/$orderId", object : TypeToken<ResponseModel<OrderDetails>>() {}.type)
        // Cancel and reorder send an empty body, and their answers are read as plain JSON objects.
        4, 5 -> ApiClient.request(
            type, "orders/$orderId/" + if (type == 4) "cancel" else "reorder",
            object : TypeToken<ResponseModel<JsonObject>>() {}.type, body = emptyMap<String, Any>()
        )
        else -> throw IllegalArgumentException("Unknown order request type $type")
    }
}
