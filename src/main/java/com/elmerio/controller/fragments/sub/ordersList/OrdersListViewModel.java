/*
 * Holds an orders screen's state in a ViewModel: a full order list and a displayed list, each
 * wrapped in its own OrdersAdapter, plus pagination markers, loading and has-more flags, and an
 * empty-state view.
 */
package com.elmerio.controller.fragments.sub.ordersList;

import android.view.View;

import com.elmerio.model.components.Pagination;
import com.elmerio.model.components.order.Order;

import g.a.a.a.b.a.OrdersAdapter;

import java.util.ArrayList;

import androidx.lifecycle.ViewModel;

public final class OrdersListViewModel extends ViewModel {
    public ArrayList<Order> orders = new ArrayList<>();
    public ArrayList<Order> displayedOrders = new ArrayList<>();
    /**
     * Field initializers run in order, so each list exists before its adapter is built from it.
     */
    public final OrdersAdapter displayedOrdersAdapter = new OrdersAdapter(this.displayedOrders);
    public final OrdersAdapter ordersAdapter = new OrdersAdapter(this.orders);
    public Pagination head = new Pagination();
    public Pagination nextPage = new Pagination();
    public boolean isLoading;
    public boolean hasMore;
    public View emptyStateView;

    public OrdersListViewModel() {
        // Stable ids must be switched on before an adapter gains observers, and here neither
        // adapter is attached yet.
        this.displayedOrdersAdapter.setHasStableIds(true);
        this.ordersAdapter.setHasStableIds(true);
    }
}
