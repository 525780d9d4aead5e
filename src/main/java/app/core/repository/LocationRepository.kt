package app.core.repository

import androidx.lifecycle.LiveData
import app.core.common.results.AnalyticsResult
import app.core.network.ApiClient
import com.elmerio.model.Branch
import com.elmerio.model.ResponseListModel
import com.google.gson.reflect.TypeToken

/**
 * The store's branches, by type code: 1 lists them; 2 moves the branch [branchId] to the [body]'s
 * lat and lng; 3 removes it. Each answers the list.
 */
class LocationRepository {

    /**
     * branchId is only read by 2 and 3. secondId is not read here.
     */
    fun fetchBranches(type: Int, branchId: Long, secondId: Long, body: HashMap<*, *>): LiveData<AnalyticsResult<*>> {
        val branches = object : TypeToken<ResponseListModel<Branch>>() {}.type
        return when (type) {
            1 -> ApiClient.request(type, "branches", branches)
            // The body's map goes as a JSON POST. The answer is the whole list again.
            2 -> ApiClient.request(type, "branches/$branchId", branches, body = body)
            // A DELETE with no body; the answer is the list without the branch.
            3 -> ApiClient.request(type, "branches/$branchId", branches, method = "DELETE")
            else -> throw IllegalArgumentException("Unknown branch request type $type")
        }
    }
}
