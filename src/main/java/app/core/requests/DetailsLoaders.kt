package app.core.requests

import androidx.lifecycle.LiveDataScope
import app.core.common.results.AnalyticsResult
import app.core.network.ListRequest

/**
 * A liveData block that runs one product's details request (list type 0) and passes its states
 * on as they come; used when the shown product came from the cache.
 */
open class PrimaryDetailsLoader(private val request: ListRequest, private val id: Long) :
    suspend (LiveDataScope<AnalyticsResult<*>>) -> Unit {
    /**
     * emitSource passes on every state of the request, from IN_PROGRESS to COMPLETE, as it comes.
     */
    override suspend fun invoke(scope: LiveDataScope<AnalyticsResult<*>>) {
        // List type 0 is the product's details: products/{id}.
        scope.emitSource(request.request(0, id))
    }
}

/** The same block, used when the shown product came with the screen's arguments. */
class SecondaryDetailsLoader(request: ListRequest, id: Long) : PrimaryDetailsLoader(request, id)
