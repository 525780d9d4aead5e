/*
 * Loads one page of restaurant products. loadProducts$default fills in defaults for omitted
 * arguments, checks the required ones and sends a ListRequest. Its results go to a
 * ProductsResponseObserver that holds this view model, through which it can reach the adapter,
 * pagination, loading flag and callback kept here.
 */
package com.elmerio.controller.fragments.restaurant.menu;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import com.elmerio.model.components.Pagination;

import app.core.common.results.AnalyticsResult;
import app.core.features.screens.restaurant.menu.ProductsResponseObserver;
import app.core.features.screens.restaurant.menu.RestaurantProductsAdapter;
import app.core.features.screens.restaurant.menu.data.ProductsRepository;
import app.core.network.ListRequest;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ProductsRestaurantViewModel extends ViewModel {
    public View anchorView;
    public boolean loading;
    public Function1<? super AnalyticsResult<?>, Unit> responseCallback;
    public Pagination pagination = new Pagination();
    public final RestaurantProductsAdapter adapter = new RestaurantProductsAdapter();
    public final ProductsRepository repository = new ProductsRepository();

    /**
     * Each set bit in mask replaces one argument with its default: 4 sets filter to null, 8, 16
     * and 32 set brandId, categoryId and query to "", 64 sets id to 0 and 128 uses a new
     * Pagination. Bits 1 and 2 are not read. For example, mask 36 (4|32) sends a null filter and
     * an empty query and passes the rest through.
     */
    public static void loadProducts$default(ProductsRestaurantViewModel productsRestaurantViewModel, LifecycleOwner lifecycleOwner, int mode, String filterArg, String brandIdArg, String categoryIdArg, String queryArg, long idArg, Pagination pagination2, int mask) {
        String filter = (mask & 4) != 0 ? null : filterArg;
        String brandId = (mask & 8) != 0 ? "" : brandIdArg;
        String categoryId = (mask & 16) != 0 ? "" : categoryIdArg;
        String query = (mask & 32) != 0 ? "" : queryArg;
        long id = (mask & 64) != 0 ? 0 : idArg;
        if ((mask & 128) != 0) {
            pagination2 = new Pagination();
        }
        // filter is not checked and may reach the request as null; the other values must be
        // non-null once defaults are applied.
        Objects.requireNonNull(productsRestaurantViewModel);
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        Intrinsics.checkNotNullParameter(brandId, "brandId");
        Intrinsics.checkNotNullParameter(categoryId, "categoryId");
        Intrinsics.checkNotNullParameter(query, "query");
        Intrinsics.checkNotNullParameter(pagination2, "pagination");
        // The page comes from the pagination argument, or from the fresh one that bit 128
        // supplies, and not from this.pagination; 10 is passed as a constant.
        new ListRequest().request(mode, id, categoryId, pagination2.getCurrentPage(), brandId, query, 10, filter).observe(lifecycleOwner, new ProductsResponseObserver<>(productsRestaurantViewModel));
    }
}
