/*
 * Holds the state of a shopping feed screen and turns list responses into adapter contents.
 * handleResponse looks at the first element of the data. If that element has an "id", the page is
 * parsed as products into one list that both the list adapter and the grid adapter display.
 * Otherwise the elements become home components, those without content are filtered out, and the
 * rest replace the feed adapter's items. fetchProducts and updateFavorite each observe a fresh
 * LiveData and pass every result to the single onResponse callback; this class never calls
 * handleResponse itself.
 */
package com.elmerio.controller.fragments.main.shoppingFeed;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.elmerio.model.ResponseListModel;
import com.elmerio.model.components.HomePageModel;
import com.elmerio.model.components.Pagination;
import com.elmerio.model.components.Product;
import com.elmerio.model.components.ProductsCategory;
import com.elmerio.model.components.enums.ComponentType;
import com.elmerio.model.components.order.GenerateCart;

import app.core.common.results.AnalyticsResult;
import app.core.helpers.ReOrderHelper;
import app.core.network.ListRequest;
import app.core.repository.CartRepository;
import app.base.screens.fragments.main.feed.adapters.FeedAdapter;
import app.base.screens.fragments.main.feed.adapters.ProductsAdapter;
import app.base.screens.fragments.shared.products.ProductsGridAdapter;
import com.elmerio.helpers.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class ShoppingFeedViewModel extends ViewModel {
    public LiveData<AnalyticsResult<?>> responseData;
    public final ArrayList<ProductsCategory.SortOption> sortOptions;
    public final FeedAdapter feedAdapter;
    /**
     * One list is shared by productAdapter and gridAdapter, so any change to it must be followed
     * by a notify on both.
     */
    public final ArrayList<Product> products;
    public final ProductsAdapter productAdapter;
    public final ProductsGridAdapter gridAdapter;
    /**
     * The single sink for results from every request made here; if it is null, results are
     * dropped.
     */
    public Function1<? super AnalyticsResult<?>, Unit> onResponse;
    public Observer<AnalyticsResult<?>> responseObserver;
    public String lastQuery;
    public String lastKey;
    public boolean isLoading;
    public Pagination pagination;
    /**
     * Stays null until the first non-empty response. It becomes true for a product page and false
     * for home components.
     */
    public Boolean hasProducts;
    public boolean hasNextPage;
    public View emptyView;

    public final void handleResponse(ResponseListModel<JsonObject> responseListModel) {
        // Loading is reset before the emptiness check, so even a response with null or empty data
        // ends the loading state.
        this.isLoading = false;
        // The expression `isEmpty() ^ true` is the same as `!isEmpty()`. Null or empty data leaves
        // every list and hasProducts unchanged.
        if (responseListModel.getData() != null && responseListModel.getData().isEmpty() ^ true) {
            // Only the first element decides the kind of the whole page; the other elements are
            // assumed to be the same kind.
            if (responseListModel.getData().get(0).has("id")) {
                this.hasProducts = true;
                Pagination pagination = responseListModel.getPagination();
                if (pagination == null) {
                    pagination = new Pagination();
                }

                this.pagination = pagination;
                // Page 1 replaces the list and later pages append to it. For example, page 1 with
                // 20 products and then page 2 with 20 products leaves 40 in the list.
                if (this.pagination.getCurrentPage() == 1) {
                    products.clear();
                }

                ArrayList<Product> parsedProducts = new ArrayList<>();
                for (JsonElement element : responseListModel.getData()) {
                    // Each element is turned back into a JSON string and parsed into a Product
                    // with a new Gson instance.
                    parsedProducts.add(new Gson().fromJson(element.toString(), Product.class));
                }
                products.addAll(parsedProducts);

                // Both adapters share the products list, so both are refreshed.
                productAdapter.notifyDataSetChanged();
                gridAdapter.notifyDataSetChanged();
            } else {
                this.hasProducts = false;

                ArrayList<HomePageModel> homeComponents = ViewUtils.toHomePageModels(responseListModel.getData());
                final ArrayList<HomePageModel> data = new ArrayList<>();

                for (HomePageModel element : homeComponents) {
                    /*
                     * The home component should be shown if it carries settings
                     * that are not empty or null.
                     * None of these components could appear with no data inside them,
                     * thus avoiding leaving blank space in the homepage
                     * */
                    boolean predicate;
                    ComponentType type = element.getType();
                    // Components with no type are always dropped.
                    if (type == null) {
                        predicate = false;
                    } else {
                        // Ordinals 0-1 need an image, 3-8 need items; any other type is always shown
                        switch (type.ordinal()) {
                            case 0:
                            case 1: {
                                String image = element.getSettings().getImage();
                                predicate = image != null && image.length() != 0;
                                break;
                            }
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8: {
                                JsonArray items = element.getSettings().getItems();
                                Collection<?> collection = null;
                                if (items != null) {
                                    // toList copies the JSON array, so the component is kept only
                                    // when it has at least one item; a null items array drops it.
                                    collection = CollectionsKt.toList(items);
                                }
                                predicate = collection != null && !collection.isEmpty();
                                break;
                            }
                            default:
                                predicate = true;
                                break;
                        }
                    }

                    if (predicate)
                        data.add(element);
                }

                FeedAdapter adapter = feedAdapter;
                // Feed items are replaced wholesale on every non-product response, unlike
                // products, which accumulate across pages.
                adapter.items.clear();
                adapter.items.addAll(data);
                adapter.notifyDataSetChanged();
            }
        }
    }

    public ShoppingFeedViewModel() {
        this.lastKey = "";
        this.pagination = new Pagination();
        this.sortOptions = new ArrayList<>();
        /* Feed sections */
        FeedAdapter feedAdapter = new FeedAdapter();
        // RecyclerView adapters allow setHasStableIds only before observers are registered, so it
        // is set here, before any list can attach the adapter.
        feedAdapter.setHasStableIds(true);
        this.feedAdapter = feedAdapter;

        /* Products */
        products = new ArrayList<>();
        ProductsAdapter productAdapter = new ProductsAdapter(this.products);
        productAdapter.setHasStableIds(true);
        this.productAdapter = productAdapter;

        ProductsGridAdapter gridAdapter = new ProductsGridAdapter(this.products);
        gridAdapter.setHasStableIds(true);
        this.gridAdapter = gridAdapter;

        this.responseObserver = new Observer<AnalyticsResult<?>>() {
            @Override
            public final void onChanged(AnalyticsResult<?> theResponse) {
                // onResponse is read when each result arrives, not when the observer is created,
                // so a callback set or replaced later still receives results.
                Function1<? super AnalyticsResult<?>, Unit> onResponse = ShoppingFeedViewModel.this.onResponse;
                if (onResponse != null) {
                    onResponse.invoke(theResponse);
                }
            }
        };
    }

    public final void fetchProducts(
            int pageNumber,
            long categoryId,
            int sortIndex,
            final Context context,
            LifecycleOwner viewLifecycleOwner) {

        CartRepository cartRepository = new CartRepository();

        ReOrderHelper reOrderHelper = ReOrderHelper.INSTANCE;
        GenerateCart cart = ReOrderHelper.getInstance().getCart(context);
        // Without a stored cart, 0 is sent as the cart id.
        long cartId = cart == null ? 0L : cart.getCartId();

        // Each call creates a new repository and a new LiveData with its own observer. Because the
        // observer is bound to viewLifecycleOwner, LiveData removes it once that owner is
        // destroyed.
        cartRepository.request(pageNumber, cartId, categoryId, sortIndex)
                .observe(viewLifecycleOwner, new Observer<AnalyticsResult<?>>() {
                    @Override
                    public final void onChanged(AnalyticsResult<?> theResponse) {
                        Function1<? super AnalyticsResult<?>, Unit> onResponse = ShoppingFeedViewModel.this.onResponse;
                        if (onResponse != null) {
                            onResponse.invoke(theResponse);
                        }
                    }
                });
    }

    /**
     * Favorite results share onResponse with product fetches, so the callback has to tell the two
     * kinds of result apart itself.
     */
    public final void updateFavorite(int requestType, long productId, LifecycleOwner viewLifecycleOwner) {
        new ListRequest().request(requestType, productId)
                .observe(viewLifecycleOwner, new Observer<AnalyticsResult<?>>() {
                    @Override
                    public final void onChanged(AnalyticsResult<?> theResponse) {
                        Function1<? super AnalyticsResult<?>, Unit> onResponse = ShoppingFeedViewModel.this.onResponse;
                        if (onResponse != null) {
                            onResponse.invoke(theResponse);
                        }
                    }
                });
    }
}
