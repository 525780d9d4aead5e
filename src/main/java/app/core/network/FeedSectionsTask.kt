package app.core.network

import androidx.lifecycle.LiveDataScope
import app.core.common.results.AnalyticsResult

/**
 * The block a `liveData` builder runs for the home feed: IN_PROGRESS, then the answer of
 * [repository] for [type] and [page], then COMPLETE.
 */
class FeedSectionsTask(
    private val repository: FeedRepository,
    private val type: Int,
    private val page: Int) : suspend (LiveDataScope<AnalyticsResult<*>>) -> Unit {

    override suspend fun invoke(scope: LiveDataScope<AnalyticsResult<*>>) {
        scope.emit(AnalyticsResult<Any>(AnalyticsResult.Status.IN_PROGRESS, requestType = type))
        scope.emit(repository.load(type, page))
        scope.emit(AnalyticsResult<Any>(AnalyticsResult.Status.COMPLETE, requestType = type))
    }
}
