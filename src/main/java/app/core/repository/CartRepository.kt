package app.core.repository

import androidx.lifecycle.LiveData
import app.core.common.results.AnalyticsResult
import app.core.helpers.ReOrderHelper
import app.core.network.ApiClient
import com.elmerio.model.CartModel
import com.elmerio.model.ResponseModel
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.net.URLConnection

/**
 * The cart requests, by type code: 1 checks the cart [cartId] out (the answer holds the payment
 * page's link); 3 adds one unit, 8 [quantity] units with the chosen [options], of a product to
 * the cart (0: none yet, so the server makes one; the cart answered is kept as the current one);
 * 9 uploads an image [file] for the option [itemId] (the answer holds its link).
 */
class CartRepository {

    @JvmOverloads
    fun request(
        type: Int, cartId: Long = 0, productId: Long = 0, quantity: Int = 1, itemId: Long = 0, note: String = "",
        fileName: String = "", file: File? = null, options: ArrayList<Any> = arrayListOf(),
        isCartRequest: Boolean = false, coupon: String = ""
    ): LiveData<AnalyticsResult<*>> = when (type) {
        1 -> ApiClient.request(type, "carts/$cartId/checkout", object : TypeToken<ResponseModel<JsonObject>>() {}.type, body = emptyMap<String, Any>())
        3, 8 -> ApiClient.request(
            type, "carts/$cartId/items", object : TypeToken<ResponseModel<CartModel>>() {}.type,
            body = mapOf("product_id" to productId, "quantity" to quantity, "options" to options)
        ) { answer -> ApiClient.app?.let { ReOrderHelper.saveCart(it, (answer as ResponseModel<*>).data as CartModel) } }
        9 -> ApiClient.request(
            type, "uploads", object : TypeToken<ResponseModel<JsonObject>>() {}.type,
            body = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("option_id", itemId.toString())
                .addFormDataPart("file", fileName, file!!.asRequestBody(
                    (URLConnection.guessContentTypeFromName(fileName) ?: "application/octet-stream").toMediaType()))
                .build()
        )
        else -> throw IllegalArgumentException("Unknown cart request type $type")
    }
}
