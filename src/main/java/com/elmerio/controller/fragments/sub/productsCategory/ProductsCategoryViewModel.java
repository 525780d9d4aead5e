/*
 * Keeps the state of a product category screen: a product list shared by two adapters, paging,
 * query, sort choices, a loading flag and a listener for cart results. loadProducts sends a list
 * request for one page of 20 items. Its LiveData result goes to a ProductsResponseObserver built
 * around this model and bound to the given lifecycle owner. addProductToCart sends a cart request
 * and passes each result it emits to responseListener. The constructor gives one list instance to
 * both ProductsAdapter and ProductsFooterAdapter.
 */
package com.elmerio.controller.fragments.sub.productsCategory;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.elmerio.model.components.Pagination;
import com.elmerio.model.components.Product;
import com.elmerio.model.components.ProductsCategory;
import com.elmerio.model.components.order.GenerateCart;

import app.core.common.results.AnalyticsResult;
import app.core.helpers.ReOrderHelper;
import app.core.repository.CartRepository;
import app.core.network.ListRequest;
import app.core.ui.components.lists.cells.products.ProductsFooterAdapter;
import app.core.ui.components.screens.productscategory.ProductsAdapter;
import app.core.ui.components.screens.productscategory.ProductsResponseObserver;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ProductsCategoryViewModel extends ViewModel {
    public View rootView;
    public Function1<? super AnalyticsResult<?>, Unit> responseListener;

    public boolean loading;


    public Pagination pagination;
    public String query;
    public String sortId;
    public final ArrayList<ProductsCategory.SortOption> sortOptions = new ArrayList<>();
    /**
     * Final, since both adapters were built around this very list instance in the constructor.
     */
    public final ArrayList<Product> products;
    public final ProductsAdapter productsAdapter;
    public final ProductsFooterAdapter footerAdapter;

    /**
     * type, productId and quantity go to the cart request unchanged; the cart id comes from the
     * cart ReOrderHelper returns for context.
     */
    public final void addProductToCart(int type, long productId, int quantity, Context context, LifecycleOwner viewLifecycleOwner) {
        GenerateCart generateCart = ReOrderHelper.getInstance().getCart(context);

        // A missing cart is sent as cart id 0.
        new CartRepository().request(type, generateCart != null ? generateCart
                .getCartId() : 0L, productId, quantity)
                .observe(viewLifecycleOwner, new Observer() {
            @Override
            public void onChanged(Object o) {
                AnalyticsResult<?> response = (AnalyticsResult<?>) o;
                // The listener is read when each result arrives, not when the request is made. A
                // listener set later still gets the result, and a null listener drops it.
                Function1<? super AnalyticsResult<?>, Unit> listener = ProductsCategoryViewModel.this.responseListener;
                if (listener == null) {
                    return;
                }
                listener.invoke(response);
            }
        });
    }

    public final void setQuery(String str) {
        this.query = str;
    }

    // Each set bit in flags replaces the matching argument with its default value.
    public static void loadProducts(ProductsCategoryViewModel model, LifecycleOwner lifecycleOwner, int storeId, String searchWords, String brandId, String categoryId, String query, long optionValueId, Pagination pagination, Long cartId, final int flags) {
        // For example flags = 132 (4 + 128) sends a null searchWords and a fresh Pagination, while
        // the other arguments go through as given; bits 1 and 2 are not read here.
        final String searchWords1 = (flags & 4) != 0 ? null : searchWords;
        final String brandId1 = (flags & 8) != 0 ? "" : brandId;
        final String categoryId1 = (flags & 16) != 0 ? "" : categoryId;
        final String query1 = (flags & 32) != 0 ? "" : query;
        final long optionValueId1 = (flags & 64) != 0 ? 0L : optionValueId;
        final Pagination pagination1 = (flags & 128) != 0 ? new Pagination() : pagination;
        // A null cartId that the flags leave in place is still sent as 0 in the request below.
        final Long cartId1 = (flags & 256) != 0 ? Long.valueOf(0L) : cartId;
        // The page size is the default one, 20. The
        // observer is tied to lifecycleOwner, so results stop once that owner is destroyed.
        new ListRequest().request(storeId, optionValueId1, categoryId1, pagination1.getCurrentPage(), brandId1, query1, 20,
                searchWords1,
                null, null, null, null, null, null, cartId1 != null ? cartId1.longValue() : 0L).observe(lifecycleOwner, new ProductsResponseObserver<>(model));
    }

    public ProductsCategoryViewModel() {
        this.pagination = new Pagination();
        this.query = "";
        ArrayList<Product> arrayList = new ArrayList<>();
        this.products = arrayList;
        ProductsAdapter productsAdapter = new ProductsAdapter(arrayList);
        // Both adapters report stable ids, set here before any list view can observe them, since
        // RecyclerView rejects this change once observers are registered.
        productsAdapter.setHasStableIds(true);
        this.productsAdapter = productsAdapter;
        ProductsFooterAdapter footerAdapter = new ProductsFooterAdapter(arrayList);
        footerAdapter.setHasStableIds(true);
        this.footerAdapter = footerAdapter;
    }
}
