package app.core.network

import androidx.lifecycle.LiveDataScope
import app.core.common.results.AnalyticsResult

/**
 * The block a `liveData` builder runs for one request: IN_PROGRESS, then the answer [send] gives
 * (on the builder's thread), then COMPLETE.
 */
open class RequestTask(private val type: Int, private val send: () -> AnalyticsResult<Any>) :
    suspend (LiveDataScope<AnalyticsResult<*>>) -> Unit {

    /**
     * Every request block emits exactly these three states, in this order.
     */
    override suspend fun invoke(scope: LiveDataScope<AnalyticsResult<*>>) {
        // Carries no data, only the type, so a shared observer can tell requests apart.
        scope.emit(AnalyticsResult<Any>(AnalyticsResult.Status.IN_PROGRESS, requestType = type))
        // send catches its own errors, so COMPLETE below is always reached.
        scope.emit(send())
        // Follows FAILED as well, so loaders hidden on COMPLETE always hide.
        scope.emit(AnalyticsResult<Any>(AnalyticsResult.Status.COMPLETE, requestType = type))
    }
}

/** The home feed's block: the answer of [repository] for [type] and [page]. */
class FeedSectionsTask(repository: FeedRepository, type: Int, page: Int) : RequestTask(type, { repository.load(type, page) })
