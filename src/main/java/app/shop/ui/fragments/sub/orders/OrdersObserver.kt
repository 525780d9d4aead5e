package app.shop.ui.fragments.sub.orders

import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.core.common.results.AnalyticsResult
import com.elmerio.controller.fragments.sub.ordersList.OrdersListFragment
import com.elmerio.model.ResponseListModel
import com.elmerio.model.components.Pagination
import com.elmerio.model.components.order.Order
import com.elmerio.model.enums.FragmentFunctionType
import com.elmerio.optique.R

/**
 * An orders page (type 1 all, 2 pending): page 1 replaces the shown list and a later page is
 * added to it, and its paging replaces that tab's. An answer for the tab no longer shown is
 * dropped. The refresh spinner follows the request; a failure shows the server's text.
 */
class OrdersObserver(private val fragment: OrdersListFragment) : Observer<AnalyticsResult<*>> {
    override fun onChanged(result: AnalyticsResult<*>) {
        val viewModel = fragment.viewModel
        when (result.status) {
            AnalyticsResult.Status.SUCCESS -> {
                // Kept only when (type 2) equals isLoading: a type 2 answer needs it true, a type
                // 1 answer needs it false.
                if ((result.requestType == 2) != viewModel.isLoading) return
                @Suppress("UNCHECKED_CAST") val answer = result.data as ResponseListModel<Order>
                val pagination = answer.pagination ?: Pagination()
                // Type 2 paging goes to nextPage and type 1 paging goes to head.
                if (result.requestType == 2) viewModel.nextPage = pagination else viewModel.head = pagination
                // A currentPage of 1 or less replaces the list; page 2 adds to it.
                if (pagination.currentPage <= 1) viewModel.displayedOrders.clear()
                // An answer with no data adds nothing, but still clears on page 1.
                viewModel.displayedOrders.addAll(answer.data.orEmpty())
                viewModel.displayedOrdersAdapter.notifyDataSetChanged()
                // Reset after every kept answer, whatever the paging says.
                viewModel.hasMore = false
            }
            // A failure leaves the shown list as it is.
            AnalyticsResult.Status.FAILED -> {
                viewModel.hasMore = false
                // The spinner is true only while IN_PROGRESS; any other state outside SUCCESS and
                // FAILED stops it. With no view, nothing changes.
                fragment.callback?.onFragmentFunction(FragmentFunctionType.ShowElmerioFailedToast, result.alertMessage)
            }
            else -> fragment.view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.isRefreshing =
                result.status == AnalyticsResult.Status.IN_PROGRESS
        }
    }
}
