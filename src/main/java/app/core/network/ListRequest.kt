/*
 * Each type code maps to one ApiClient.request call with its own path, query and Gson answer type,
 * and the returned LiveData emits IN_PROGRESS, the SUCCESS or FAILED answer, then COMPLETE. The
 * shared parameters are read only by the codes that need them; the rest are ignored.
 */
package app.core.network

import androidx.lifecycle.LiveData
import app.core.common.results.AnalyticsResult
import com.elmerio.model.ResponseListModel
import com.elmerio.model.ResponseModel
import com.elmerio.model.components.BrandDetailsResponse
import com.elmerio.model.components.Favorite
import com.elmerio.model.components.ProductDetails
import com.elmerio.model.components.ProductsCategory
import com.elmerio.model.components.SizeGuides
import com.elmerio.model.components.order.BaseModel
import com.google.gson.reflect.TypeToken

/**
 * The product requests that list or change products, by type code: 0 a product's details;
 * 3 the customer's favourites; 4 a brand's products with the brand; product lists: 6 a search, 8 a category's products, 9 the offers, 15 the latest, 17 a tag's,
 * 20 the best selling; 12 / 13 add / remove a favourite; 19 a product's size guides.
 */
class ListRequest {

    /**
     * An unknown type code throws IllegalArgumentException at once, before any request is made.
     */
    @JvmOverloads
    fun request(
        type: Int, id: Long = 0, categoryId: String = "", page: Int = 1, brandId: String = "", keyword: String = "",
        perPage: Int = 20, sort: String? = null, extra1: Any? = null, extra2: Any? = null, extra3: Any? = null,
        extra4: Any? = null, extra5: Any? = null, extra6: Any? = null, tagId: Long = 0
    ): LiveData<AnalyticsResult<*>> = when (type) {
        0 -> ApiClient.request(type, "products/$id", object : TypeToken<ResponseModel<ProductDetails>>() {}.type)
        // ApiClient.send drops null query values, so category_id goes only with 8 and tag_id only
        // with 17, and sort goes only when non-empty. q is always sent for 6, even empty, and for
        // other codes only when non-empty. For example, type 9 on the defaults sends
        // list=offers&page=1&per_page=20.
        6, 8, 9, 15, 17, 20 -> ApiClient.request(
            type, "products", ProductsCategory::class.java,
            mapOf(
                "category_id" to categoryId.takeIf { type == 8 },
                "list" to when (type) { 9 -> "offers"; 15 -> "latest"; 20 -> "most_sales"; else -> null },
                "q" to keyword.takeIf { type == 6 || it.isNotEmpty() }, "tag_id" to tagId.takeIf { type == 17 },
                "brand_id" to brandId.takeIf { it.isNotEmpty() },
                "sort" to sort?.takeIf { it.isNotEmpty() }, "page" to page, "per_page" to perPage
            )
        )
        // brand_id is sent even when empty.
        4 -> ApiClient.request(
            type, "products", BrandDetailsResponse::class.java, mapOf("brand_id" to brandId, "page" to page, "per_page" to perPage)
        )
        3 -> ApiClient.request(type, "favorites", object : TypeToken<ResponseListModel<Favorite>>() {}.type)
        19 -> ApiClient.request(type, "products/$id/size-guides", object : TypeToken<ResponseListModel<SizeGuides>>() {}.type)
        // The empty map is serialised as {}, which makes this a POST with a JSON body.
        12 -> ApiClient.request(type, "favorites/$id", object : TypeToken<ResponseModel<Favorite>>() {}.type, body = emptyMap<String, Any>())
        // The method is named because, with no body, it would default to GET.
        13 -> ApiClient.request(type, "favorites/$id", BaseModel::class.java, method = "DELETE")
        else -> throw IllegalArgumentException("Unknown product request type $type")
    }
}
