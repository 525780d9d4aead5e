package app.core.screens.main.restaurant.branches

import androidx.lifecycle.Observer
import app.core.common.results.AnalyticsResult
import com.elmerio.controller.fragments.restaurant.restaurantBranches.RestaurantBranchesViewModel

/** Hands each state of a branch request to the screen's callback. */
class BranchResultObserver(private val viewModel: RestaurantBranchesViewModel) : Observer<AnalyticsResult<*>> {
    /**
     * Every state is passed on, IN_PROGRESS and COMPLETE included.
     */
    override fun onChanged(result: AnalyticsResult<*>) {
        // Nothing happens while the screen has no callback set.
        viewModel.resultCallback?.invoke(result)
    }
}
