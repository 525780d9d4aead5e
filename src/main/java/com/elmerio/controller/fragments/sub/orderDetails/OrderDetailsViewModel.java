/*
 * Keeps the inflated root view, the product items and their adapter across fragment view rebuilds.
 * The adapter is built on productItems itself, so callers refill that list in place and then
 * notify the adapter.
 */
package com.elmerio.controller.fragments.sub.orderDetails;

import android.view.View;

import androidx.lifecycle.ViewModel;

import com.elmerio.model.components.order.ProductItem;

import app.main.ui.screens.sub.orders.cells.OrderProductsAdapter;

import java.util.ArrayList;

public final class OrderDetailsViewModel extends ViewModel {
    public View rootView;
    public final ArrayList<ProductItem> productItems = new ArrayList<>();
    public final OrderProductsAdapter productsAdapter;

    public OrderDetailsViewModel() {
        OrderProductsAdapter orderProductsAdapter = new OrderProductsAdapter(this.productItems);
        orderProductsAdapter.setHasStableIds(true);
        this.productsAdapter = orderProductsAdapter;
    }
}
