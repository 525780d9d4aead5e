package app.core.repository

import androidx.lifecycle.LiveData
import app.core.common.results.AnalyticsResult
import app.core.helpers.ReOrderHelper
import app.core.network.ApiClient
import com.elmerio.model.CartModel
import com.elmerio.model.ResponseModel
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import okhttp3.MultipartBody
import java.io.File

/**
 * The cart requests, by type code: 1 checks the cart [cartId] out (the answer holds the payment
 * page's link); 3 adds one unit, 8 [quantity] units with the chosen [options], of a product to
 * the cart (0: none yet, so the server makes one); 4 gets the cart; 5 changes the line
 * [productId]'s [quantity], [note] and [options], 6 deletes it, 10 empties the cart; 11 applies
 * the [coupon], 12 removes it; 7 uploads a [file] to the line [itemId]. Each of these answers the
 * cart, kept as the current one. 9 uploads an image [file] for the option [itemId] (the answer
 * holds its link).
 */
class CartRepository {

    /**
     * The shape shared by every answer that returns the cart.
     */
    private val cartType = object : TypeToken<ResponseModel<CartModel>>() {}.type
    /**
     * Runs on the network thread before SUCCESS is delivered, so the badge count read on SUCCESS
     * is already current. Nothing is kept while the app is unset. It assumes a cart answer, so an
     * answer without one ends FAILED.
     */
    private val keep: (Any) -> Unit = { answer -> ApiClient.app?.let { ReOrderHelper.saveCart(it, (answer as ResponseModel<*>).data as CartModel) } }

    /**
     * Arguments a type does not use are ignored. An unknown type throws before any LiveData
     * exists.
     */
    @JvmOverloads
    fun request(
        type: Int, cartId: Long = 0, productId: Long = 0, quantity: Int = 1, itemId: Long = 0, note: String = "",
        fileName: String = "", file: File? = null, options: ArrayList<Any> = arrayListOf(),
        isCartRequest: Boolean = false, coupon: String = ""
    ): LiveData<AnalyticsResult<*>> = when (type) {
        // The empty map makes this a POST. The answer is not a cart, so nothing is kept.
        1 -> ApiClient.request(type, "carts/$cartId/checkout", object : TypeToken<ResponseModel<JsonObject>>() {}.type, body = emptyMap<String, Any>())
        // With cartId 0 the path is carts/0/items, and keep stores the id of the cart that comes
        // back.
        3, CartModel.CART.ADD -> ApiClient.request(
            type, "carts/$cartId/items", cartType,
            body = mapOf("product_id" to productId, "quantity" to quantity, "options" to options), onSuccess = keep
        )
        // A plain GET. Keeping the answer refreshes the badge count.
        4 -> ApiClient.request(type, "carts/$cartId", cartType, onSuccess = keep)
        // productId here is the line's id, not the product's.
        CartModel.CART.UPDATE -> ApiClient.request(
            type, "carts/$cartId/items/$productId", cartType,
            body = mapOf("quantity" to quantity, "notes" to note, "options" to options), method = "PATCH", onSuccess = keep
        )
        // The answer is the remaining cart, so the badge count drops with it.
        CartModel.CART.DELETE -> ApiClient.request(type, "carts/$cartId/items/$productId", cartType, method = "DELETE", onSuccess = keep)
        CartModel.CART.CLEAR -> ApiClient.request(type, "carts/$cartId/items", cartType, method = "DELETE", onSuccess = keep)
        // The coupon code goes as a JSON POST; the answer's cart has the coupon applied.
        11 -> ApiClient.request(type, "carts/$cartId/coupon", cartType, body = mapOf("code" to coupon), onSuccess = keep)
        12 -> ApiClient.request(type, "carts/$cartId/coupon", cartType, method = "DELETE", onSuccess = keep)
        // file must be given for 7 and 9. Without it this throws at call time.
        7 -> ApiClient.request(type, "carts/$cartId/items/$itemId/files", cartType, body = files(fileName, file!!).build(), onSuccess = keep)
        // The answer is not a cart, so nothing is kept and the badge stays as it was.
        9 -> ApiClient.request(
            type, "uploads", object : TypeToken<ResponseModel<JsonObject>>() {}.type,
            body = files(fileName, file!!).addFormDataPart("option_id", itemId.toString()).build()
        )
        else -> throw IllegalArgumentException("Unknown cart request type $type")
    }

    /** A multipart form with the [file] as its `file` part. */
    private fun files(fileName: String, file: File) = MultipartBody.Builder().setType(MultipartBody.FORM)
        .addFormDataPart("file", fileName, ApiClient.fileBody(fileName, file))
}
