package app.core.repositories

import app.core.common.results.AnalyticsResult
import app.core.network.ApiClient
import app.core.network.RequestTask
import com.elmerio.model.Notification
import com.elmerio.model.ResponseListModel
import com.google.gson.reflect.TypeToken

/** The customer's notifications: type 1 is a page of the list. */
class NotificationsRepository {

    /**
     * Blocks the calling thread, so it is only run from a background block. page always goes as a
     * query parameter.
     */
    fun load(type: Int, page: Int): AnalyticsResult<Any> =
        ApiClient.send(type, "notifications", object : TypeToken<ResponseListModel<Notification>>() {}.type, mapOf("page" to page))
}

/** The notifications' `liveData` block: the answer of [repository] for [type] and [page]. No request takes a notification's id. */
class FetchNotificationsTask(
    repository: NotificationsRepository, type: Int, @Suppress("UNUSED_PARAMETER") notificationId: String?, page: Int
) : RequestTask(type, { repository.load(type, page) })
