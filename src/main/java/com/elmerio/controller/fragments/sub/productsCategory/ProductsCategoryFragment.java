/*
 * Shows a paged product list that can be opened for a category item, offers, a brand, a search
 * keyword, a tag or a show-all type. The fragment reads its arguments lazily through
 * ProductsCategoryFragment$ArgumentGetter and TagIdProvider. The view model keeps the root view,
 * pagination, sort choice and adapters, so onCreateView reuses the root, and onViewCreated builds
 * the list and loads the first page only when the RecyclerView has no layout manager yet. Every
 * fetch goes through loadProducts, which picks a request type from the arguments and forwards to
 * ProductsCategoryViewModel.loadProducts. The scroll listeners, the sort sheet and the tab switch
 * all call back into loadProducts or setupRecyclerView. onDestroy drops the kept root and resets
 * pagination.
 */
package com.elmerio.controller.fragments.sub.productsCategory;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elmerio.appTool.FragmentCallback;
import app.core.events.AnalyticsTracker;
import app.common.data.ListType;
import app.core.screens.fragments.sub.category.ListPaginationScrollListener;
import app.core.screens.fragments.sub.category.ProductsRefreshListener;
import app.core.screens.fragments.sub.category.ProductsResponseListener;
import com.elmerio.helpers.ViewUtils;
import app.core.view.recycler.decoration.SpacingItemDecoration;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.elmerio.controller.fragments.BaseFragment;
import com.elmerio.controller.fragments.sub.productsCategory.views.SortingView;
import com.elmerio.model.components.Pagination;
import com.elmerio.model.components.ProductsCategory;
import com.elmerio.model.enums.FragmentFunctionType;
import com.elmerio.optique.R;
import com.elmerio.view.tapView.TabView;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import unnamed.FavoriteClickAction;
import unnamed.ReloadClickAction;
import unnamed.VariantClickAction;

public final class ProductsCategoryFragment extends BaseFragment {
    /**
     * buildArguments on this holder writes the bundle keys that the lazy argument readers below
     * read back.
     */
    public static final ProductsCategoryFragment.ArgsBuilder companion = new ArgsBuilder(null);
    public HashMap viewCache;
    /**
     * Each lazy reads its argument on first use and then keeps that value, so a later change to
     * the arguments bundle is not seen.
     */
    public final Lazy itemIdArg$delegate = LazyKt.lazy(new ProductsCategoryFragment$ArgumentGetter(1, this));
    public final Lazy brandIdArg$delegate = LazyKt.lazy(new ProductsCategoryFragment$ArgumentGetter(0, this));
    public final Lazy searchKeywordArg$delegate = LazyKt.lazy(new ProductsCategoryFragment$ArgumentGetter(2, this));
    public final Lazy showAllTypeArg$delegate = LazyKt.lazy(new ProductsCategoryFragment$ArgumentGetter(3, this));
    public final Lazy tagIdArg$delegate = LazyKt.lazy(new TagIdProvider());
    /**
     * The view model is scoped to this fragment through ViewModelProvider(this), so it survives
     * configuration changes of the fragment.
     */
    public final Lazy viewModelLazy = LazyKt.lazy(new ViewModelInitializer());

    /** The chosen sort and the server's sort options live in the view model, so they outlive a rotation. */
    public final String getSortId() {
        return getViewModel().sortId;
    }

    public final ArrayList<ProductsCategory.SortOption> getSortOptions() {
        return getViewModel().sortOptions;
    }

    /**
     * Picks the added or removed message from status and forwards it to the host callback. When no
     * callback is attached, nothing is shown.
     */
    public static final void showFavoriteToast(ProductsCategoryFragment productsCategoryFragment, boolean status) {
        String message;
        if (status) {
            message = productsCategoryFragment.getString(R.string.success_add_to_favorite);
        } else {
            message = productsCategoryFragment.getString(R.string.success_remove_from_favorite);
        }
        FragmentCallback callback = productsCategoryFragment.callback;
        if (callback != null) {
            callback.onFragmentFunction(FragmentFunctionType.ShowElmerioSuccessToast, message);
        }
    }

    /**
     * The checks run in order: showAllType first, then a missing or "offers" item id, and any
     * other item id last. Example: item id null, keyword "shoes", tag 5 → 6, because the keyword
     * wins over the tag. Item id "offers" with no keyword and tag 5 → 17. Item id "42" with a
     * keyword → 8, because the keyword is ignored.
     */
    public final void loadProducts(String sortId, Pagination pagination) {
        // Request type depends on how the screen was opened
        int i;
        if (Intrinsics.areEqual((String) this.showAllTypeArg$delegate.getValue(), "latest_products")) {
            i = 15;
        } else if (Intrinsics.areEqual((String) this.showAllTypeArg$delegate.getValue(), "most_sales")) {
            i = 20;
        } else if (getItemId() == null || Intrinsics.areEqual(getItemId(), "offers")) {
            i = (String) this.searchKeywordArg$delegate.getValue() != null ? 6 : (Long) this.tagIdArg$delegate.getValue() != null ? 17 : 9;
        } else {
            i = 8;
        }
        ProductsCategoryViewModel viewModel = getViewModel();
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        String itemId = getItemId();
        // Missing item, keyword and brand arguments are sent as empty strings, while the tag id is
        // forwarded as a nullable Long.
        if (itemId == null) {
            itemId = "";
        }
        String searchKeyword = (String) this.searchKeywordArg$delegate.getValue();
        if (searchKeyword == null) {
            searchKeyword = "";
        }
        String brandId = (String) this.brandIdArg$delegate.getValue();
        if (brandId == null) {
            brandId = "";
        }
        // The Pagination is passed through untouched, so the caller's choice of the shared object
        // or a fresh one decides whether paging continues or restarts.
        ProductsCategoryViewModel.loadProducts(viewModel, viewLifecycleOwner, i, sortId, brandId, itemId, searchKeyword, 0L, pagination, (Long) this.tagIdArg$delegate.getValue(), 64);
    }

    /**
     * The list is detached from its old layout manager before the new one is set. The grid gets 3
     * spans on tablets and 2 otherwise, and it shows footerAdapter, while the linear tab shows
     * productsAdapter instead.
     */
    public final void setupRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(R.id.rv_products);
        recyclerView.removeAllViews();
        recyclerView.setLayoutManager(null);
        Context context = recyclerView.getContext();
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(ViewUtils.isTablet(context) ? 3 : 2, 1);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setAdapter(getViewModel().footerAdapter);
        // The list's earlier scroll listener goes with its layout manager.
        recyclerView.clearOnScrollListeners();
        // 20 is the threshold handed to EndlessScrollListener, together with the grid manager
        // whose scroll position it watches.
        recyclerView.addOnScrollListener(new ProductsCategoryFragment$PaginationScrollListener(staggeredGridLayoutManager, staggeredGridLayoutManager, 20, this));
    }

    @Override
    public void clearViews() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Before a view exists, or after getView returns null, this returns null and caches nothing. A
     * cached null reads back as a miss and is searched again.
     */
    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view != null) {
            return view;
        }
        View rootView = getView();
        if (rootView == null) {
            return null;
        }
        View findViewById = rootView.findViewById(i);
        this.viewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    public final String getItemId() {
        return (String) this.itemIdArg$delegate.getValue();
    }

    public final ProductsCategoryViewModel getViewModel() {
        return (ProductsCategoryViewModel) this.viewModelLazy.getValue();
    }

    @Override
    public void onCreate(Bundle bundle) {
        String title;
        super.onCreate(bundle);
        // Offers screens always get the localized special-offers title as their query, replacing
        // whatever the view model held.
        if (getItemId() != null && Intrinsics.areEqual(getItemId(), "offers")) {
            ProductsCategoryViewModel viewModel = getViewModel();
            Context context = getContext();
            // The title falls back to an empty string when the fragment has no context.
            if (context == null || (title = context.getString(R.string.special_offers)) == null) {
                title = "";
            }
            viewModel.setQuery(title);
        }
        // The host's title is set only for a non-empty query; otherwise it keeps the title it
        // already has.
        if (getViewModel().query.length() > 0) {
            FragmentCallback callback = this.callback;
            if (callback != null) {
                callback.onFragmentFunction(FragmentFunctionType.SetTitle, getViewModel().query);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The view is inflated only once per fragment. A view created again (after a back
        // navigation) reuses the same root, which keeps the list state.
        if (getViewModel().rootView == null) {
            getViewModel().rootView = layoutInflater.inflate(R.layout.fragment_products_category, viewGroup, false);
        }
        return getViewModel().rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The kept root itself survives here; only the view-id cache is dropped.
        clearViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The kept view holds this activity's context: a new activity (a rotation) inflates and
        // sets up its own, loading the kept sort from the first page.
        getViewModel().rootView = null;
        getViewModel().pagination = new Pagination();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Sorting is hidden for offers and brand screens, so those lists always load with the
        // stored sort id.
        if (Intrinsics.areEqual(getItemId(), "offers") || (String) this.brandIdArg$delegate.getValue() != null) {
            ConstraintLayout constraintLayout = (ConstraintLayout) findCachedViewById(R.id.sorting_view);
            ViewUtils.setGone(constraintLayout, true);
        }
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findCachedViewById(R.id.swipe_refresh);
        // Pull-to-refresh is rebound on every view creation, because the listener captures this
        // fragment and its layout.
        swipeRefreshLayout.setOnRefreshListener(new ProductsRefreshListener(swipeRefreshLayout, this));
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(R.id.rv_products);
        // Only a newly inflated root has no layout manager, so the first page load, the spacing
        // decoration and the grid setup happen once per root. Repeating them on a reused root
        // would stack another decoration and reload items that are already shown.
        if (recyclerView.getLayoutManager() == null) {
            loadProducts(getSortId(), getViewModel().pagination);
            RecyclerView productsView = (RecyclerView) findCachedViewById(R.id.rv_products);
            int spacing = ViewUtils.dpToPx(productsView, 6.0f);
            // A 6dp gap, in pixels, is applied on all four sides of every item.
            productsView.addItemDecoration(new SpacingItemDecoration(new int[]{spacing, spacing, spacing, spacing}));
            setupRecyclerView();
        }
        // Both adapters get fresh click actions bound to this fragment instance on each view
        // creation. Index 0 is used for footerAdapter and index 1 for productsAdapter.
        getViewModel().footerAdapter.argOnReloadClick = new ReloadClickAction(0, this);
        getViewModel().productsAdapter.argOnReloadClick = new ReloadClickAction(1, this);
        getViewModel().footerAdapter.argOnFavoriteClick = new FavoriteClickAction(0, this);
        getViewModel().productsAdapter.argOnFavoriteClick = new FavoriteClickAction(1, this);
        getViewModel().responseListener = new ProductsResponseListener(this);
        getViewModel().footerAdapter.argOnVariantClick = new VariantClickAction(0, this);
        getViewModel().productsAdapter.argOnVariantClick = new VariantClickAction(1, this);
        ((TabView) findCachedViewById(R.id.tab_view)).setArgTabItemClick$app_automation_appRelease(new TabItemClickHandler());
        Context requireContext = requireContext();
        // The saved list layout is read from the app's default preferences file (package name plus
        // "_preferences") under list_type. It is stored as JSON and parsed leniently.
        String string = requireContext.getSharedPreferences(requireContext.getPackageName() + "_preferences", 0).getString("list_type", "");
        if (string == null) {
            string = "";
        }
        Gson gson = new Gson();
        JsonReader jsonReader = new JsonReader(new StringReader(string));
        jsonReader.setLenient(true);
        Object fromJson = gson.fromJson(jsonReader, ListType.class);
        if (fromJson == null) {
            fromJson = null;
        }
        ListType listType = (ListType) fromJson;
        // Vertical is used whenever parsing yields null, as it does for the empty default when
        // nothing has been saved.
        if (listType == null) {
            listType = ListType.Vertical;
        }
        // Vertical selects sorting tab 0 and any other layout selects tab 1. The container may be
        // absent from the layout, which is why it is null-checked.
        if (listType == ListType.Vertical) {
            SortingView sortingView = (SortingView) findCachedViewById(R.id.sorting_container);
            if (sortingView != null) {
                sortingView.selectTab(0);
            }
        } else {
            SortingView sortingView = (SortingView) findCachedViewById(R.id.sorting_container);
            if (sortingView != null) {
                sortingView.selectTab(1);
            }
        }
        ((ConstraintLayout) findCachedViewById(R.id.sorting_view)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The sheet receives the current options and selected sort id, and a pick is
                // reported to SortOptionHandler.
                ArrayList<ProductsCategory.SortOption> options = ProductsCategoryFragment.this.getSortOptions();
                String selectedId = ProductsCategoryFragment.this.getSortId();
                SortOptionHandler sortOptionHandler = new SortOptionHandler();
                SortingBottomSheetFragment sortingBottomSheetFragment = new SortingBottomSheetFragment(options, sortOptionHandler, selectedId);
                FragmentActivity requireActivity = ProductsCategoryFragment.this.requireActivity();
                sortingBottomSheetFragment.show(requireActivity.getSupportFragmentManager(), "SortOptionsBottomSheetFragment");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.INSTANCE.trackScreen("ProductsCategoryFragment", "products_category_screen");
    }

    /**
     * Switches the list layout by tab. Position 0 restores the grid via setupRecyclerView,
     * position 1 builds a single-column linear list with productsAdapter and its own pagination
     * listener, and any other position does nothing.
     */
    final class TabItemClickHandler extends Lambda<Unit> implements Function1<Integer, Unit> {
        TabItemClickHandler() {
            super(1);
        }

        @Override
        public Unit invoke(Integer position) {
            int intValue = position.intValue();
            if (intValue != 0) {
                if (intValue == 1) {
                    ProductsCategoryFragment fragment = ProductsCategoryFragment.this;
                    ProductsCategoryFragment.ArgsBuilder argsBuilder = ProductsCategoryFragment.companion;
                    RecyclerView recyclerView = (RecyclerView) fragment.findCachedViewById(R.id.rv_products);
                    // As in setupRecyclerView, the old manager is removed first, and old scroll
                    // listeners are cleared so only the linear listener pages the list.
                    recyclerView.removeAllViews();
                    recyclerView.setLayoutManager(null);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(recyclerView.getContext());
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(fragment.getViewModel().productsAdapter);
                    recyclerView.clearOnScrollListeners();
                    recyclerView.addOnScrollListener(new ListPaginationScrollListener(linearLayoutManager, linearLayoutManager, fragment));
                }
            } else {
                ProductsCategoryFragment fragment = ProductsCategoryFragment.this;
                ProductsCategoryFragment.ArgsBuilder argsBuilder = ProductsCategoryFragment.companion;
                fragment.setupRecyclerView();
            }
            return Unit.INSTANCE;
        }
    }

    /**
     * Records the chosen sort for analytics, stores its id in the view model and reloads from a
     * new Pagination. The view model's own pagination object is not replaced by this handler.
     */
    final class SortOptionHandler extends Lambda<Unit> implements Function1<ProductsCategory.SortOption, Unit> {
        SortOptionHandler() {
            super(1);
        }

        @Override
        public Unit invoke(ProductsCategory.SortOption option) {
            ProductsCategoryFragment fragment = ProductsCategoryFragment.this;
            ProductsCategoryFragment.ArgsBuilder argsBuilder = ProductsCategoryFragment.companion;
            Objects.requireNonNull(fragment);
            AnalyticsTracker.INSTANCE.trackSortSelection(String.valueOf(option.getId()), "products_category_screen");
            // The assignment runs before the call, so the new sort id is already stored when
            // loadProducts starts.
            fragment.loadProducts(fragment.getViewModel().sortId = option.getId(), new Pagination());
            return Unit.INSTANCE;
        }
    }

    final class ViewModelInitializer extends Lambda<ProductsCategoryViewModel> implements Function0<ProductsCategoryViewModel> {
        ViewModelInitializer() {
            super(0);
        }

        @Override
        public ProductsCategoryViewModel invoke() {
            ViewModel viewModel = new ViewModelProvider(ProductsCategoryFragment.this).get(ProductsCategoryViewModel.class);
            return (ProductsCategoryViewModel) viewModel;
        }
    }

    /**
     * Reads the tag id from the fragment arguments and returns null when there are no arguments.
     */
    final class TagIdProvider extends Lambda<Long> implements Function0<Long> {
        TagIdProvider() {
            super(0);
        }

        @Override
        public Long invoke() {
            Bundle arguments = ProductsCategoryFragment.this.getArguments();
            Long tagId;
            if (arguments != null) {
                // Bundle.getLong returns 0 for a missing key, so an absent tag and a tag of 0 both
                // end up as null below.
                tagId = Long.valueOf(arguments.getLong("tag_id"));
            } else {
                tagId = null;
            }
            // A stored zero means no tag was passed
            return tagId == null || tagId.longValue() != 0L ? tagId : null;
        }
    }

    public static final class ArgsBuilder {
        public ArgsBuilder(DefaultConstructorMarker marker) {
        }

        /**
         * Default-argument entry point. Each mask bit nulls the matching parameter: 1 title, 2
         * item id, 4 keyword, 0x20 showAllType, 0x40 tag. For offers and the two "show all" types,
         * a localized title replaces the one passed in. Bit 8 nulls the brand id.
         */
        public static Bundle buildArguments(ProductsCategoryFragment.ArgsBuilder argsBuilder, String title, String itemId, String searchKeyword, String brandId, Context context, String showAllType, Long tagId, int mask) {
            if ((mask & 1) != 0) {
                title = null;
            }
            if ((mask & 2) != 0) {
                itemId = null;
            }
            if ((mask & 4) != 0) {
                searchKeyword = null;
            }
            if ((mask & 8) != 0) {
                brandId = null;
            }
            if ((mask & 0x20) != 0) {
                showAllType = null;
            }
            if ((mask & 0x40) != 0) {
                tagId = null;
            }
            // Title overrides follow this order: offers first, then latest_products, then
            // most_sales. Example: item id "offers" with showAllType "most_sales" gets the
            // special-offers title, and other combinations keep the title passed in.
            Bundle bundle = new Bundle();
            if (Intrinsics.areEqual(itemId, "offers")) {
                title = context.getString(R.string.special_offers);
            } else if (Intrinsics.areEqual(showAllType, "latest_products")) {
                title = context.getString(R.string.latest_products);
            } else if (Intrinsics.areEqual(showAllType, "most_sales")) {
                title = context.getString(R.string.most_sales);
            }
            bundle.putString("the_title", title);
            bundle.putString("item_id", itemId);
            bundle.putString("brand_id", brandId);
            bundle.putString("search_keyword", searchKeyword);
            bundle.putString("showAllType", showAllType);
            // The tag is written only when present. An unwritten tag reads back as 0, which
            // TagIdProvider turns into null.
            if (tagId != null) {
                tagId.longValue();
                bundle.putLong("tag_id", tagId.longValue());
            }
            return bundle;
        }
    }
}
