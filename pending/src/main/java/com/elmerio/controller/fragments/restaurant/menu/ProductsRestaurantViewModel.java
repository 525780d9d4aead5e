package com.elmerio.controller.fragments.restaurant.menu;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import com.elmerio.model.components.Pagination;

import app.core.base.model.AnalyticsResult;
import app.core.features.screens.restaurant.menu.ProductsResponseObserver;
import app.core.features.screens.restaurant.menu.data.ProductsRepository;
import app.core.repository.ListRequest;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ProductsRestaurantViewModel extends ViewModel {
    public View anchorView;
    public boolean loading;
    public Function1<? super AnalyticsResult<?>, Unit> responseCallback;
    public Pagination pagination = new Pagination(0, 0, null, 7, null);
    public final ProductsRepository repository = new ProductsRepository();

    /**
     * Default-argument helper: each set bit in mask replaces one argument with its default before
     * the products request is built.
     */
    public static void loadProducts$default(ProductsRestaurantViewModel productsRestaurantViewModel, LifecycleOwner lifecycleOwner, int mode, String filterArg, String brandIdArg, String categoryIdArg, String queryArg, long idArg, Pagination pagination2, int mask) {
        String filter = (mask & 4) != 0 ? null : filterArg;
        // Whatever the mask, brandIdArg is never read: bit 8 gives an empty string and a clear bit
        // gives null, which then fails the non-null check below.
        String brandId = (mask & 8) != 0 ? "" : null;
        String categoryId = (mask & 16) != 0 ? "" : categoryIdArg;
        // queryArg is handled the same way: only bit 32 yields a usable empty string, otherwise
        // null reaches the check.
        String query = (mask & 32) != 0 ? "" : null;
        long id = (mask & 64) != 0 ? 0 : idArg;
        // Bit 128 starts from a fresh Pagination instead of the caller's one, so the request asks
        // for that fresh object's current page.
        if ((mask & 128) != 0) {
            pagination2 = new Pagination(0, 0, null, 7, null);
        }
        Objects.requireNonNull(productsRestaurantViewModel);
        Intrinsics.e(lifecycleOwner, "lifecycleOwner");
        Intrinsics.e(brandId, "brandId");
        Intrinsics.e(categoryId, "categoryId");
        Intrinsics.e(query, "query");
        Intrinsics.e(pagination2, "pagination");
        // Asks for 10 products per page; the observer receives the view model itself so results
        // land on its fields.
        ListRequest.fetchProducts(new ListRequest(), mode, id, categoryId, pagination2.getCurrentPage(), brandId, query, 10, filter, null, null, null, null, null, null, 0L, 32512).observe(lifecycleOwner, new ProductsResponseObserver<>(productsRestaurantViewModel));
    }
}
