/*
 * Shows the user's orders in a paged list with two tabs, all orders and pending orders. The
 * inflated layout is kept on the view model so a recreated view can reuse it, and the list, tabs,
 * refresh and click handlers are wired only while the RecyclerView still lacks a layout manager.
 * Every load goes through loadOrders, which asks OrderDetailsRepository for one page of a tab and
 * passes the result to OrdersObserver under the view lifecycle. viewModel.isLoading records
 * whether the pending tab is selected, and head and nextPage hold each tab's page, so tab taps,
 * pull-to-refresh and scroll paging all pick the same pair.
 */
package com.elmerio.controller.fragments.sub.ordersList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.main.repository.OrderDetailsRepository
import app.shop.ui.fragments.sub.orders.OrdersObserver
import app.core.common.EndlessScrollListener
import app.core.events.AnalyticsTracker
import com.elmerio.controller.fragments.BaseFragment
import com.elmerio.controller.fragments.sub.orderDetails.OrderDetailsFragment
import com.elmerio.model.components.Pagination
import com.elmerio.optique.R
import com.elmerio.view.tapView.TabView

class OrdersListFragment : BaseFragment() {

    val viewModel by lazy { ViewModelProvider(this).get(OrdersListViewModel::class.java) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reusing the kept view means a returning fragment gets a RecyclerView that is already set
        // up, which the layoutManager check in onViewCreated relies on.
        if (viewModel.emptyStateView == null) {
            viewModel.emptyStateView = inflater.inflate(
                R.layout.fragment_order_list, container,
                false
            )
        }
        return viewModel.emptyStateView
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The kept view holds this activity's context: a new activity (a rotation) inflates and
        // sets up its own.
        viewModel.emptyStateView = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rvOrders = requireView().findViewById<RecyclerView>(R.id.rv_orders)

        // Skips setup on a reused view, so listeners, tabs and the first load are not added or
        // triggered a second time.
        if (rvOrders.layoutManager == null) {
            rvOrders.setHasFixedSize(true)
            rvOrders.setItemViewCacheSize(20)
            rvOrders.layoutManager = LinearLayoutManager(rvOrders.context)
            rvOrders.adapter = viewModel.displayedOrdersAdapter
            // Paging triggers when the last visible row comes within 10 rows of the end of the
            // list.
            rvOrders.addOnScrollListener(PaginationScrollListener(rvOrders, rvOrders.layoutManager as LinearLayoutManager, 10, this))

            val tabs: ArrayList<String> = arrayListOf(getString(R.string.all), getString(R.string.pending_orders))
            val tabView = requireView().findViewById<TabView>(R.id.tab_view)
            tabView.addTabs(tabs, false, false)
            tabView.argTabItemClick = {
                // Tab 0 lists all orders (type 1, head), tab 1 the pending ones (type 2, nextPage),
                // each from page 1.
                viewModel.isLoading = it == 1
                val pagination = if (it == 1) viewModel.nextPage else viewModel.head
                pagination.currentPage = 1
                loadOrders(this@OrdersListFragment, it + 1, pagination)
            }
            // Calling the handler directly selects the all-orders tab and loads its first page on
            // first setup.
            tabView.argTabItemClick?.invoke(0)
            // A pull reloads page 1 of whichever tab is current: pending (type 2) when isLoading
            // is true, all orders (type 1) otherwise.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener {
                if (viewModel.isLoading) {
                    viewModel.nextPage.currentPage = 1
                    loadOrders(this, 2, viewModel.nextPage)
                } else {
                    viewModel.head.currentPage = 1
                    loadOrders(this, 1, viewModel.head)
                }
            }

            // Both adapters send the supply button to the same handler, which looks the order up
            // in displayedOrders.
            viewModel.ordersAdapter.onItemClick = { viewId, order, i ->
                if (viewId == R.id.btn_supply) {
                    handleSupplyTracking(order.referenceId)
                }
            }
            viewModel.displayedOrdersAdapter.onItemClick = { viewId, order, i ->
                if (viewId == R.id.btn_supply) {
                    handleSupplyTracking(order.referenceId)
                }
            }
        }
    }


    class PaginationScrollListener(recyclerView: RecyclerView, linearLayoutManager: LinearLayoutManager, visibleThreshold: Int, private val fragment: OrdersListFragment) :
        EndlessScrollListener(linearLayoutManager, visibleThreshold) {

        /**
         * Paging stops once the current tab's pagination reports no next page.
         */
        override fun isLastPage(): Boolean {
            return if (fragment.viewModel.isLoading) fragment.viewModel.nextPage.next == null
            else fragment.viewModel.head.next == null
        }

        override fun isLoading(): Boolean {
            // hasMore acts as the in-flight flag here: loadMore sets it true before requesting, so
            // no further page is asked for until it is cleared again.
            return fragment.viewModel.hasMore
        }

        override fun loadMore() {
            fragment.viewModel.hasMore = true
            if (fragment.viewModel.isLoading) {
                // For example, the pending tab on page 2 moves to page 3 and requests type 2, page
                // 3.
                fragment.viewModel.nextPage.currentPage++
                loadOrders(fragment, 2, fragment.viewModel.nextPage)
            } else {
                fragment.viewModel.head.currentPage++
                loadOrders(fragment, 1, fragment.viewModel.head)
            }
        }
    }

    /** A row's tap: opens that order's details, where its status shows how far it has come. */
    private fun handleSupplyTracking(referenceId: Long?) {
        // An order whose referenceId is not in displayedOrders is ignored, and an order without an
        // id is opened with 0.
        val order = viewModel.displayedOrders.firstOrNull { it.referenceId == referenceId } ?: return
        NavHostFragment.findNavController(this).navigate(
            R.id.orderDetailsFragment, OrderDetailsFragment.newInstance(getString(R.string.order_title, referenceId.toString()), order.id ?: 0L)
        )
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.trackScreen("OrdersListFragment", "order_list_screen")
    }


    companion object {

        fun loadOrders(fragment: OrdersListFragment, tab: Int, pagination: Pagination) {
            // A new repository is made for each request, and the observer is bound to the view
            // lifecycle rather than to the fragment's.
            OrderDetailsRepository().request(tab, pagination.currentPage)
                .observe(fragment.viewLifecycleOwner, OrdersObserver(fragment))
        }

    }
}
