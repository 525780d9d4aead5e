package app.core.repositories

import androidx.lifecycle.LiveData
import app.core.common.results.AnalyticsResult
import app.core.network.ApiClient
import com.elmerio.model.Currency
import com.elmerio.model.ResponseListModel
import com.elmerio.model.SettingAbout
import com.google.gson.reflect.TypeToken

/** The settings screen's lists, by type code: 1 the about entries, 2 the currencies the store sells in. */
class SettingsRepository {

    /**
     * Any other type throws at call time, before a request is made.
     */
    fun request(type: Int): LiveData<AnalyticsResult<*>> = when (type) {
        // Both lists answer as ResponseListModel and differ only in path and item type.
        1 -> ApiClient.request(type, "settings/about", object : TypeToken<ResponseListModel<SettingAbout>>() {}.type)
        2 -> ApiClient.request(type, "settings/currencies", object : TypeToken<ResponseListModel<Currency>>() {}.type)
        else -> throw IllegalArgumentException("Unknown settings request type $type")
    }
}
