package app.core.ui.controller.main.categories

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.core.common.results.AnalyticsResult
import com.elmerio.controller.fragments.main.categories.CategoriesFragment
import com.elmerio.model.ResponseListModel
import com.elmerio.model.StoreCategory
import com.elmerio.model.enums.FragmentFunctionType
import com.elmerio.optique.R

/**
 * The category tree's answers: the server's list replaces the cached one, a failure shows the
 * server's text, and the refresh spinner stops once the request is over.
 */
class CategoriesResponseHandler(private val fragment: CategoriesFragment) : (AnalyticsResult<*>) -> Unit {
    override fun invoke(result: AnalyticsResult<*>) {
        when (result.status) {
            // The cast is unchecked. A list of another element type passes here and fails only
            // where its items are used.
            AnalyticsResult.Status.SUCCESS ->
                @Suppress("UNCHECKED_CAST")
                fragment.prepareCategories((result.data as ResponseListModel<StoreCategory>).data)
            // The server's alertMessage is passed as it is, even when null.
            AnalyticsResult.Status.FAILED ->
                fragment.callback?.onFragmentFunction(FragmentFunctionType.ShowElmerioFailedToast, result.alertMessage)
            // The spinner stops only once the request is over. The cast is nullable because the
            // view may be gone by then.
            AnalyticsResult.Status.COMPLETE ->
                (fragment.findCachedViewById(R.id.swipe_refresh) as SwipeRefreshLayout?)?.isRefreshing = false
            else -> Unit
        }
    }
}
