package app.core.screens.main.sub.comments

import com.elmerio.controller.fragments.sub.allComments.AllCommentsViewModel
import com.elmerio.model.components.Pagination
import kotlinx.coroutines.CoroutineScope

/**
 * Loads one page of the comments of a content page ([pageId]) or, without one, of a product: the
 * first page replaces the list, later ones are added. A failure shows the server's text and asks
 * for the same page again on the next scroll.
 */
class LoadCommentsBlock(
    private val viewModel: AllCommentsViewModel, private val pageId: String, private val productId: Long, private val page: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The loader shows for the whole request and is turned off at the end on both paths.
        viewModel.toggleLiveData.postValue(true)
        // A non-empty pageId wins: productId is then not read.
        val call = if (pageId.isNotEmpty()) viewModel.service.getComments("pages", pageId, page)
        else viewModel.service.getComments("products", productId.toString(), page)
        // Waits for the answer without blocking the caller.
        val result = viewModel.mainRepository.requestAsync(call).await()
        // Cleared before the result is handled, so the next scroll can ask again after a failure.
        viewModel.loading = false
        val answer = result.getOrNull()
        if (answer == null) {
            result.exceptionOrNull()?.let { viewModel.messageLiveData.postValue(viewModel.mainRepository.getErrorMessage(it as Exception)) }
            // Rolls the page back. Example: a failed page 3 leaves currentPage 2, so the next
            // scroll asks for 3 again.
            if (page > 1) viewModel.pagination.currentPage = page - 1
        } else {
            // A missing pagination resets to a fresh Pagination.
            viewModel.pagination = answer.pagination ?: Pagination()
            val comments = viewModel.commentsAdapter
            // Uses the page the server reports, not the one asked for. Only page 1 clears the
            // list.
            if (viewModel.pagination.currentPage == 1) comments.items.clear()
            comments.items.addAll(answer.data.orEmpty())
            comments.notifyDataSetChanged()
        }
        viewModel.toggleLiveData.postValue(false)
    }
}
