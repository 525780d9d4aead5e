package app.core.network

import androidx.lifecycle.LiveData
import app.core.common.results.AnalyticsResult
import com.elmerio.model.ResponseListModel
import com.elmerio.model.StoreCategory
import com.google.gson.reflect.TypeToken

/** The store's category tree (type 1), sub-categories nested in their parents. */
class CategoriesApi {

    /**
     * type only labels the result states; the request is the same for any value.
     */
    fun getCategories(type: Int): LiveData<AnalyticsResult<*>> =
        ApiClient.request(type, "categories", object : TypeToken<ResponseListModel<StoreCategory>>() {}.type)
}
