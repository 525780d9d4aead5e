/*
 * Holds the brand-products state that outlives the fragment's views: the product list, the adapter
 * built over it, the current pagination, the kept root view, a loading flag and a result listener.
 * loadBrandProducts first replaces any arguments its mask marks as defaults. It then requests 20
 * products of the current page through ListRequest and observes the result with a ProductsObserver
 * bound to this view model.
 */
package com.elmerio.controller.fragments.sub.brandDetails;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import com.elmerio.model.components.Pagination;
import com.elmerio.model.components.Product;

import app.core.common.results.AnalyticsResult;
import app.core.controller.fragments.sub.branddetails.ProductsAdapter;
import app.core.controller.fragments.sub.branddetails.ProductsObserver;
import app.core.network.ListRequest;

import java.util.ArrayList;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class BrandDetailsViewModel extends ViewModel {

    public final ArrayList<Product> products = new ArrayList<>();
    public Pagination pagination = new Pagination();
    public final ProductsAdapter adapter;

    public View rootView;
    /**
     * Set by the fragment in onViewCreated.
     */
    public Function1<? super AnalyticsResult<?>, Unit> resultListener;
    public boolean loading;

    public BrandDetailsViewModel() {
        ProductsAdapter productsAdapter = new ProductsAdapter(this.products);
        // Stable ids let RecyclerView match rows across data changes. This relies on the adapter
        // giving each product a unique item id.
        productsAdapter.setHasStableIds(true);
        this.adapter = productsAdapter;
    }

    // Bits of mask select defaults: 2 = empty brand id, 4 = fresh pagination, 8 = zero id
    public static void loadBrandProducts(BrandDetailsViewModel brandDetailsViewModel, int i, String str, Pagination pagination, long j, LifecycleOwner lifecycleOwner, int mask) {
        if ((mask & 2) != 0) {
            str = "";
        }
        if ((mask & 4) != 0) {
            pagination = new Pagination();
        }
        if ((mask & 8) != 0) {
            j = 0;
        }
        // Throws on a null view model before any request is made.
        Objects.requireNonNull(brandDetailsViewModel);
        Intrinsics.checkParameterIsNotNull(str, "brandId");
        Intrinsics.checkParameterIsNotNull(pagination, "pagination");
        Intrinsics.checkParameterIsNotNull(lifecycleOwner, "lifecycleOwner");
        // Page size is 20 and the page number comes from pagination.getCurrentPage(). From
        // loadProducts, mask 8 sets only j to 0, while the brand id and pagination pass through
        // unchanged.
        new ListRequest().request(i, j, "", pagination.getCurrentPage(), str, "", 20, null, null, null, null, null, null, null, 0L).observe(lifecycleOwner, new ProductsObserver<>(brandDetailsViewModel));
    }
}
