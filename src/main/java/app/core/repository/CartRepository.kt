package app.core.repository

import androidx.lifecycle.LiveData
import app.core.common.results.AnalyticsResult
import app.core.network.ApiClient
import com.elmerio.model.CartModel
import com.elmerio.model.ResponseModel
import com.google.gson.reflect.TypeToken
import java.io.File

/**
 * The cart requests, by type code: 3 adds [quantity] of a product to the cart [cartId] (0: none
 * yet, so the server makes one). The answer is the cart.
 */
class CartRepository {

    @JvmOverloads
    fun request(
        type: Int, cartId: Long = 0, productId: Long = 0, quantity: Int = 1, itemId: Long = 0, note: String = "",
        fileName: String = "", file: File? = null, options: ArrayList<Any> = arrayListOf(),
        isCartRequest: Boolean = false, coupon: String = ""
    ): LiveData<AnalyticsResult<*>> = when (type) {
        3 -> ApiClient.request(
            type, "carts/$cartId/items", object : TypeToken<ResponseModel<CartModel>>() {}.type,
            body = mapOf("product_id" to productId, "quantity" to quantity, "options" to options)
        )
        else -> throw IllegalArgumentException("Unknown cart request type $type")
    }
}
