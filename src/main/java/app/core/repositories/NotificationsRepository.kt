package app.core.repositories

import androidx.lifecycle.LiveDataScope
import app.core.common.results.AnalyticsResult
import app.core.network.ApiClient
import com.elmerio.model.Notification
import com.elmerio.model.ResponseListModel
import com.google.gson.reflect.TypeToken

/** The customer's notifications: type 1 is a page of the list. */
class NotificationsRepository {

    fun load(type: Int, page: Int): AnalyticsResult<Any> =
        ApiClient.send(type, "notifications", object : TypeToken<ResponseListModel<Notification>>() {}.type, mapOf("page" to page))
}

/**
 * The block a `liveData` builder runs for the notifications: IN_PROGRESS, then the answer of
 * [repository] for [type] and [page], then COMPLETE. No request takes a notification's id.
 */
class FetchNotificationsTask(
    private val repository: NotificationsRepository,
    private val type: Int,
    @Suppress("UNUSED_PARAMETER") notificationId: String?,
    private val page: Int) : suspend (LiveDataScope<AnalyticsResult<*>>) -> Unit {

    override suspend fun invoke(scope: LiveDataScope<AnalyticsResult<*>>) {
        scope.emit(AnalyticsResult<Any>(AnalyticsResult.Status.IN_PROGRESS, requestType = type))
        scope.emit(repository.load(type, page))
        scope.emit(AnalyticsResult<Any>(AnalyticsResult.Status.COMPLETE, requestType = type))
    }
}
