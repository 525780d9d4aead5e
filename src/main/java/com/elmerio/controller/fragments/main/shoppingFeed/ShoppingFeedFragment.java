/*
 * Shows one of three in-place views: a home feed of sections, a grid of category products, or a
 * brands list. Local "navigationEvents" broadcasts either switch between these views or navigate
 * to other screens. The inflated view, the adapters and the paging state live in
 * ShoppingFeedViewModel and survive view destruction. onViewCreated wires lists and listeners and
 * starts the first load only while the view model's hasProducts is null. loadFeed then picks a
 * paged product request or a feed-sections request from the hasNextPage flag. The receiver is
 * registered in onStart and unregistered in onStop, so broadcasts are handled only while the
 * fragment is started.
 */
package com.elmerio.controller.fragments.main.shoppingFeed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;
import com.elmerio.controller.fragments.sub.brands.BrandsFragment;
import com.elmerio.appTool.layoutsManager.PreCachingLayoutManager;
import com.elmerio.controller.fragments.BaseFragment;
import com.elmerio.controller.fragments.sub.productsCategory.ProductsCategoryFragment;
import com.elmerio.controller.fragments.sub.productsCategory.views.SortingView;
import com.elmerio.model.AdModel;
import com.elmerio.model.ResponseListModel;
import com.elmerio.model.enums.FragmentFunctionType;
import com.elmerio.optique.R;
import com.elmerio.view.emptyStateView.EmptyStateView;
import com.elmerio.view.tapView.TabView;

import app.core.ui.screens.main.feed.BannerClickListener;
import app.core.ui.screens.main.feed.FeedDataObserver;
import app.core.ui.screens.main.feed.FeedUpdateListener;
import app.core.ui.screens.main.feed.ItemClickListener;
import app.core.ui.screens.main.feed.LoadMoreListener;
import app.core.ui.screens.main.feed.PaginationScrollListener;
import app.core.ui.screens.main.feed.RefreshListener;
import app.core.ui.screens.main.feed.ResponseListener;
import app.core.ui.screens.main.feed.RetryListener;
import app.core.ui.screens.main.feed.SortingClickListener;
import app.core.ui.screens.main.feed.TabItemClickListener;
import app.core.ui.controller.main.categories.ProductDetailsObserver;
import com.elmerio.helpers.ViewUtils;
import com.elmerio.appTool.FragmentCallback;
import app.core.events.AnalyticsTracker;
import app.core.network.FeedRepository;
import app.core.network.FeedSectionsTask;
import app.core.network.ListRequest;
import app.core.ads.AdsManager;
import app.common.data.ListType;
import app.core.views.list.decorations.BottomSpacingItemDecoration;
import app.core.views.list.decorations.GridSpacingItemDecoration;
import app.core.view.recycler.decoration.SpacingItemDecoration;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.Dispatchers;
import androidx.lifecycle.CoroutineLiveDataKt;

import unnamed.GridItemListener;
import unnamed.ActionListener;
import unnamed.ScrollListener;
import unnamed.IndexedListener;

/**
 * Shopping By Category or Feed Sections
 */
public final class ShoppingFeedFragment extends BaseFragment {

    /**
     * Maps a view id to the result of findViewById. getViewById creates it on first use, and
     * onDestroyView and clearViews empty it so lookups start again from the current view.
     */
    public HashMap viewCache;

    /**
     * The two-column default is replaced in onViewCreated by a manager with 2 or 3 columns. The
     * pagination listener is built with that replacement, not with this default.
     */
    public StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

    /**
     * The first getViewModel call runs ViewModelInitializer. Every later call returns the same
     * instance.
     */
    public final Lazy viewModelLazy = LazyKt.lazy(new ViewModelInitializer());

    /**
     * Tab position used when a broadcast lacks "tap_position". It falls into the position 0 (home)
     * branch of NavigationReceiver.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * Kept as one instance so that unregisterReceiver in onStop receives the same object that
     * onStart registered.
     */
    public final NavigationReceiver navigationReceiver = new NavigationReceiver();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept in the view model. After onDestroyView, the next
        // onCreateView returns the same tree, with its adapters, decorations and listeners,
        // instead of a new inflation.
        if (getViewModel().emptyView == null) {
            getViewModel().emptyView = inflater.inflate(R.layout.fragment_shopping_feed, container, false);
        }
        return getViewModel().emptyView;
    }

    @Override
    public void onDestroyView() {
        // Sends false for SetUpActionBar, the reverse of the true sent in onStart.
        FragmentCallback analyticsEventListener = callback;
        if (analyticsEventListener != null) {
            analyticsEventListener.onFragmentFunction(FragmentFunctionType.SetUpActionBar, false);
        }
        super.onDestroyView();
        // Cached entries point into the destroyed view, so they are dropped and getViewById looks
        // them up again.
        HashMap cache = viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The kept view holds this activity's context: a new activity (a rotation) inflates and
        // sets up its own.
        getViewModel().emptyView = null;
        // Resetting hasProducts to null makes the next onViewCreated run the full setup and load
        // again.
        getViewModel().hasProducts = null;
    }

    @Override
    public void onStart() {
        // Show Ad
        Context context = getContext();
        if (context != null) {
            // Each ad listed for "all" or "home" pages is shown, unless its closeIn list contains
            // "home". For example, pages ["home"] with closeIn [] is shown, while closeIn ["home"]
            // is skipped. Each match sends its own ShowAd call to the host.
            List<AdModel> ads = AdsManager.getInstance().getAds(context);
            for (AdModel ad : ads) {
                if (ad.getPages() != null && (ad.getPages().contains("all") || ad.getPages().contains("home"))) {
                    if (!ad.getCloseIn().contains("home")) {
                        ad.setCurrentPage("home");
                        FragmentCallback analyticsEventListener = callback;
                        if (analyticsEventListener != null) {
                            analyticsEventListener.onFragmentFunction(FragmentFunctionType.ShowAd, ad);
                        }
                    }
                }
            }
        }

        // Navigation by extras
        Context activity = getContext();
        // With RECEIVER_NOT_EXPORTED, only broadcasts from inside the app reach the receiver. It
        // stays registered until onStop.
        if (activity != null) activity.registerReceiver(navigationReceiver, new IntentFilter("navigationEvents"), Context.RECEIVER_NOT_EXPORTED);

        FragmentCallback analyticsEventListener = callback;
        if (analyticsEventListener != null) {
            // The action bar is set up first and the logo second, both before super.onStart.
            analyticsEventListener.onFragmentFunction(FragmentFunctionType.SetUpActionBar, true);
        }
        analyticsEventListener = callback;
        if (analyticsEventListener != null) {
            analyticsEventListener.onFragmentFunction(FragmentFunctionType.SetLogo, null);
        }
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When hasProducts is non-null, the kept view is already wired, so the whole block is
        // skipped. Running it again would stack listeners and fire another load.
        if (getViewModel().hasProducts == null) {
            // Categories or Products, stored as one string joined by a custom separator
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(view.getContext());
            Gson gson = new Gson();
            // An empty stored value splits into an empty array, which gives an empty section list.
            // The separator is matched as a regular expression, which is harmless because its
            // characters have no regex meaning.
            String[] storedSections = TextUtils.split(preferences.getString("home_page_api", ""), "\u201a\u2017\u201a");
            ArrayList<String> rawSections = new ArrayList<>(Arrays.asList(storedSections));
            ArrayList<JsonObject> homeSections = new ArrayList<>();
            // Each piece is parsed into its own JsonObject, in stored order.
            for (String home : rawSections)
                homeSections.add(gson.fromJson(home, JsonObject.class));
            ArrayList nullableSections = (ArrayList) ViewUtils.unwrap(homeSections);
            // If unwrap returns null, an empty list is used instead, so the response never wraps
            // null.
            ArrayList hiddenSections = nullableSections == null ? new ArrayList<>() : nullableSections;
            ResponseListModel response = new ResponseListModel<>(hiddenSections);
            // The stored sections reach the view model as a response before any network request is
            // made.
            getViewModel().handleResponse(response);

            // Category or Brand Products
            RecyclerView rv_products = (RecyclerView) getViewById(R.id.rv_products);
            // A decoration count above zero means this RecyclerView is already configured. The
            // check keeps decorations and scroll listeners from being added twice.
            if (rv_products != null && rv_products.getItemDecorationCount() == 0) {
                int firstMargin = ViewUtils.dpToPx(rv_products, 8f);
                int margin = ViewUtils.dpToPx(rv_products, 6f);
                rv_products.addItemDecoration(new SpacingItemDecoration(new int[] {0, firstMargin, margin, margin}));
                rv_products.addItemDecoration(new GridSpacingItemDecoration(ViewUtils.dpToPx(rv_products, 8f)));
                // The field is reassigned inside the call so that the PaginationScrollListener on
                // the next line gets the manager actually in use. The grid has 3 columns on
                // tablets and 2 otherwise.
                rv_products.setLayoutManager(gridLayoutManager = new StaggeredGridLayoutManager(ViewUtils.isTablet(rv_products.getContext()) ? 3 : 2, StaggeredGridLayoutManager.VERTICAL));
                rv_products.setAdapter(getViewModel().productAdapter);
                // 20 is the same number loadFeed passes as the page size of the product request.
                rv_products.addOnScrollListener(new PaginationScrollListener(this, gridLayoutManager, 20));
            }

            // Sorting Container
            TabView tabView = (TabView) getViewById(R.id.tab_view);
            if (tabView != null) tabView.setArgTabItemClick$app_automation_appRelease(new TabItemClickListener(this));
            ConstraintLayout sortingView = (ConstraintLayout) getViewById(R.id.sorting_view);
            if (sortingView != null) sortingView.setOnClickListener(new SortingClickListener(this));

            // Feed Sections
            RecyclerView rv_home_page = (RecyclerView) getViewById(R.id.rv_home_page);
            if (rv_home_page != null && rv_home_page.getItemDecorationCount() == 0) {

                // Layout Manager
                rv_home_page.setLayoutManager(new PreCachingLayoutManager(rv_home_page.getContext()));
                // Keeps up to 60 off-screen item views ready, so scrolling back through feed
                // sections does not rebind them.
                rv_home_page.setItemViewCacheSize(60);
                rv_home_page.setAdapter(getViewModel().feedAdapter);

                // Decoration
                rv_home_page.addItemDecoration(new SpacingItemDecoration(new int[] {ViewUtils.dpToPx(rv_home_page, 4f), 0, 0, 0}));
                rv_home_page.addItemDecoration(new BottomSpacingItemDecoration(ViewUtils.dpToPx(rv_home_page, 16f)));
            }

            // Click Listeners
            getViewModel().feedAdapter.onItemClick = new ItemClickListener(this);
            getViewModel().feedAdapter.onSortClick = new IndexedListener(0, this);
            getViewModel().feedAdapter.onFavoriteClick = new BannerClickListener(this);
            getViewModel().feedAdapter.onLayoutClick = new IndexedListener(1, this);
            getViewModel().feedAdapter.onBannerClick = new ResponseListener(this);
            getViewModel().feedAdapter.onLoadMore = new LoadMoreListener(this);
            getViewModel().feedAdapter.onRetry = new RetryListener(this);
            getViewModel().feedAdapter.onFilterClick = new IndexedListener(2, this);

            // Refresh Listeners
            SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) getViewById(R.id.swipe_refresh);
            if (swipeRefresh != null) swipeRefresh.setOnRefreshListener(new RefreshListener(this));

            // Click Listeners
            getViewModel().productAdapter.onItemClick = new GridItemListener(0, this);
            getViewModel().gridAdapter.onItemClick = new GridItemListener(1, this);

            // Scroll Listeners
            getViewModel().gridAdapter.onScroll = new ScrollListener(0, this);
            getViewModel().productAdapter.onScroll = new ScrollListener(1, this);

            // Action Listener
            getViewModel().gridAdapter.onAction = new ActionListener(0, this);
            getViewModel().productAdapter.onAction = new ActionListener(1, this);

            // Feed updates
            getViewModel().onResponse = new FeedUpdateListener(this);

            // Fetch Data
            loadFeed(getViewModel().pagination.getCurrentPage(), getViewModel().lastKey, getViewModel().lastQuery);
        }
    }

    /**
     * hasNextPage acts as a mode switch. It is true after a category tab is picked, which loads a
     * paged product list. It is false for the home tab, which loads feed sections. The page
     * parameter is used only on the sections path; the product path reads the page from the view
     * model's pagination.
     */
    public final void loadFeed(int page, String categoryId, String query) {
        if (getViewModel().hasNextPage) {
            LiveData responseData = getViewModel().responseData;
            // The observer is detached from the previous request's LiveData first, so only the
            // newest request delivers to responseObserver.
            if (responseData != null) responseData.removeObserver(getViewModel().responseObserver);
            // Request type 9 is used for the "offers" key and 8 for any other key, including null.
            // For example, categoryId "offers" gives 9 and "42" gives 8. The page size is 20.
            getViewModel().responseData = new ListRequest().request(Objects.equals(categoryId, "offers") ? 9 : 8, 0L, categoryId, getViewModel().pagination.getCurrentPage(), "", "", 20, query);
            LiveData newResponseData = getViewModel().responseData;
            if (newResponseData != null) newResponseData.observe(getViewLifecycleOwner(), getViewModel().responseObserver);
        } else {
            ShoppingFeedViewModel viewModel = getViewModel();
            LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
            FeedRepository repository = new FeedRepository();
            // The sections task runs on the IO dispatcher. The coroutine LiveData keeps running
            // for 5000 ms after its last observer leaves before it is cancelled.
            CoroutineLiveDataKt.liveData(Dispatchers.getIO(), 5000L, new FeedSectionsTask(repository, 0, page))
                    .observe(viewLifecycleOwner, new FeedDataObserver<>(viewModel));
        }
    }

    /**
     * Does nothing when the fragment has no context, that is, when it is not attached.
     */
    public static final void toggleFavorite(ShoppingFeedFragment fragment, long productId, boolean status) {
        Context context = fragment.getContext();
        if (context != null) {
            // A guest gets the login prompt and the auth screen. Otherwise the favorite change is
            // sent as type 12 when adding and 13 when removing.
            if (ViewUtils.isGuest(context)) {
                FragmentCallback analyticsEventListener = fragment.callback;
                if (analyticsEventListener != null) {
                    analyticsEventListener.onFragmentFunction(FragmentFunctionType.ShowElmerioFailedToast, fragment.getString(R.string.please_login));
                }
                analyticsEventListener = fragment.callback;
                if (analyticsEventListener != null) {
                    analyticsEventListener.onFragmentFunction(FragmentFunctionType.OpenAuthActivity, null);
                }
            } else
                fragment.getViewModel().updateFavorite(status ? 12 : 13, productId, fragment.getViewLifecycleOwner());
        }
    }

    /**
     * Asks the view model for products at the given position, with the fixed values 3 and 1.
     * Results are tied to the view lifecycle. Skipped when the fragment is detached.
     */
    public static final void loadProductsFor(ShoppingFeedFragment fragment, long position) {
        Context context = fragment.getContext();
        if (context != null) fragment.getViewModel().fetchProducts(3, position, 1, context, fragment.getViewLifecycleOwner());
    }

    /**
     * Request type 0 fetches one product by id. The result is delivered through
     * ProductDetailsObserver only while the fragment's view lifecycle is active. The fragment must
     * have a view when this is called, since getViewLifecycleOwner throws otherwise.
     */
    public static final void openProductDetails(ShoppingFeedFragment fragment, long productId) {
        new ListRequest().request(0, productId).observe(fragment.getViewLifecycleOwner(), new ProductDetailsObserver<>(fragment));
    }

    public static final void showFavoriteToast(ShoppingFeedFragment fragment, boolean status) {
        // true picks the added-to-favorites message and false the removed one.
        String message = status ? fragment.getString(R.string.success_add_to_favorite) : fragment.getString(R.string.success_remove_from_favorite);
        FragmentCallback analyticsEventListener = fragment.callback;
        if (analyticsEventListener != null) {
            analyticsEventListener.onFragmentFunction(FragmentFunctionType.ShowElmerioSuccessToast, message);
        }
    }

    /**
     * The title goes under "the_title" and the id under "page_id", the same bundle keys the
     * receiver's navigation cases use.
     */
    public static final void openPageInfo(ShoppingFeedFragment fragment, String pageId) {
        String replyTitle = fragment.getString(R.string.page_info_title);
        Bundle bundle = new Bundle();
        bundle.putString("the_title", replyTitle);
        bundle.putString("page_id", pageId);
        ViewUtils.openPageInfo(fragment, bundle);
    }

    @Override
    public void onStop() {
        Context activity = getContext();
        // Unregisters the receiver that onStart registered, so no navigation broadcast is handled
        // while the fragment is stopped.
        if (activity != null) activity.unregisterReceiver(navigationReceiver);
        FragmentCallback analyticsEventListener = callback;
        if (analyticsEventListener != null) {
            // HideAd closes whatever ShowAd calls in onStart put up.
            analyticsEventListener.onFragmentFunction(FragmentFunctionType.HideAd, null);
        }
        super.onStop();
    }

    /**
     * Broadcasts with "is_from_ass_bar" true switch the in-place content by tab position. All
     * other broadcasts are routed by their "actionName" extra to another screen.
     */
    private final class NavigationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isFromAssBar = intent.getBooleanExtra("is_from_ass_bar", false);
            if (isFromAssBar) {
                // Every tab change restarts paging at page 1, so the new list does not continue
                // from the old offset.
                getViewModel().pagination.setCurrentPage(1);
                int position = intent.getIntExtra("tap_position", DEFAULT_INDEX);
                if (position == 0) {
                    // false sends loadFeed down the feed-sections path.
                    getViewModel().hasNextPage = false;
                    // The home is asked for again: hasProducts may still hold the last category's
                    // answer, and the home's answer picks the container (FeedUpdateListener).
                    loadFeed(1, getViewModel().lastKey, getViewModel().lastQuery);

                    FrameLayout brandLayout = (FrameLayout) getViewById(R.id.brand_container);
                    if (brandLayout != null)
                        ViewUtils.setGone(brandLayout, true);

                    EmptyStateView emptyStateView = (EmptyStateView) getViewById(R.id.shopping_feed_empty_state);
                    if (emptyStateView != null)
                        ViewUtils.setGone(emptyStateView, true);

                    // The container follows hasProducts. Boolean.TRUE shows the products container
                    // and hides the feed list. null or false shows the feed list and hides the
                    // products container. Swipe refresh is enabled in both cases.
                    if (Objects.equals(getViewModel().hasProducts, Boolean.TRUE)) {
                        LinearLayout linearLayout = (LinearLayout) getViewById(R.id.products_container);
                        if (linearLayout != null)
                            ViewUtils.setGone(linearLayout, false);

                        RecyclerView recyclerView = (RecyclerView) getViewById(R.id.rv_home_page);
                        if (recyclerView != null)
                            ViewUtils.setGone(recyclerView, true);

                        SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) getViewById(R.id.swipe_refresh);
                        // Enabling refresh is the last step, so returning early here only skips
                        // that step.
                        if (swipeRefresh == null) return;
                        swipeRefresh.setEnabled(true);
                    } else {
                        LinearLayout linearLayout = (LinearLayout) getViewById(R.id.products_container);
                        if (linearLayout != null)
                            ViewUtils.setGone(linearLayout, true);

                        RecyclerView recyclerView = (RecyclerView) getViewById(R.id.rv_home_page);
                        if (recyclerView != null)
                            ViewUtils.setGone(recyclerView, false);

                        SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) getViewById(R.id.swipe_refresh);
                        if (swipeRefresh == null) return;
                        swipeRefresh.setEnabled(true);
                    }
                } else {
                    // A missing "item_id" becomes "". It is stored as lastKey, which later
                    // loadFeed calls use as the category key.
                    String lastKey = intent.getStringExtra("item_id");
                    if (lastKey == null) lastKey = "";
                    getViewModel().lastKey = lastKey;
                    // Any key except "brands" loads products in place. "brands" shows
                    // BrandsFragment inside brand_container instead.
                    if (!Objects.equals(getViewModel().lastKey, "brands")) {
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                        String listType = preferences.getString("list_type", "");
                        if (listType == null) listType = "";
                        // Read leniently. With the default "", Gson finds an empty document and
                        // returns null, so the layout falls back to Vertical.
                        JsonReader reader = new JsonReader(new StringReader(listType));
                        reader.setLenient(true);
                        ListType savedListType = new Gson().fromJson(reader, ListType.class);
                        // Vertical, whether saved or defaulted, selects sorting tab 0. Any other
                        // saved ListType selects tab 1.
                        if ((savedListType == null ? ListType.Vertical : savedListType) == ListType.Vertical) {
                            SortingView sortingView = (SortingView) getViewById(R.id.sorting_container);
                            if (sortingView != null)
                                sortingView.selectTab(0);
                        } else {
                            SortingView sortingView = (SortingView) getViewById(R.id.sorting_container);
                            if (sortingView != null)
                                sortingView.selectTab(1);
                        }
                        // true makes the following loadFeed issue the paged product request for
                        // lastKey.
                        getViewModel().hasNextPage = true;

                        LinearLayout linearLayout = (LinearLayout) getViewById(R.id.products_container);
                        if (linearLayout != null)
                            ViewUtils.setGone(linearLayout, false);

                        FrameLayout frameLayout = (FrameLayout) getViewById(R.id.brand_container);
                        if (frameLayout != null)
                            ViewUtils.setGone(frameLayout, true);

                        RecyclerView recyclerView = (RecyclerView) getViewById(R.id.rv_home_page);
                        if (recyclerView != null)
                            ViewUtils.setGone(recyclerView, true);

                        SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) getViewById(R.id.swipe_refresh);
                        if (swipeRefresh != null)
                            swipeRefresh.setEnabled(true);

                        // Called after the containers are switched, so results land in the visible
                        // products list.
                        loadFeed(getViewModel().pagination.getCurrentPage(), getViewModel().lastKey, getViewModel().lastQuery);
                    } else {
                        // A BrandsFragment is added only if none is already in the container, so
                        // repeated "brands" taps do not stack fragments.
                        if (getChildFragmentManager().findFragmentById(R.id.brand_container) == null) {
                            Fragment fragment = new BrandsFragment();
                            FragmentManager childFragmentManager = getChildFragmentManager();
                            childFragmentManager.beginTransaction().replace(R.id.brand_container, fragment, null).commit();
                        }

                        SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) getViewById(R.id.swipe_refresh);
                        // Pull-to-refresh is turned off while the brands screen is shown. Other
                        // tab selections turn it back on.
                        if (swipeRefresh != null)
                            swipeRefresh.setEnabled(false);

                        LinearLayout linearLayout = (LinearLayout) getViewById(R.id.products_container);
                        if (linearLayout != null)
                            ViewUtils.setGone(linearLayout, true);

                        FrameLayout frameLayout = (FrameLayout) getViewById(R.id.brand_container);
                        if (frameLayout != null)
                            ViewUtils.setGone(frameLayout, false);

                        RecyclerView recyclerView = (RecyclerView) getViewById(R.id.rv_home_page);
                        if (recyclerView != null)
                            ViewUtils.setGone(recyclerView, true);
                    }
                }
            } else {
                String actionName = intent.getStringExtra("actionName");
                // A broadcast with neither the tab flag nor an action name is ignored.
                if (actionName == null) return;
                switch (actionName) {
                    case "productsCategory": {
                        // An "item_id" opens that category and logs it with the source
                        // "menu_slide_screen". Without one, a "search_keyword" opens a search
                        // whose title includes the keyword. With neither extra, nothing opens.
                        if (intent.getStringExtra("item_id") != null) {
                            String itemId = intent.getStringExtra("item_id");
                            if (itemId == null) break;
                            AnalyticsTracker.logCategoryOpened(itemId, "menu_slide_screen");
                            ViewUtils.openProductsCategory(ShoppingFeedFragment.this,
                                    ProductsCategoryFragment.ArgsBuilder.buildArguments(ProductsCategoryFragment.companion, null, itemId, null, null, context, null, null, 109));
                        } else {
                            String keyword = intent.getStringExtra("search_keyword");
                            if (keyword == null) break;
                            String title = context.getString(R.string.search_about, keyword);
                            ViewUtils.openProductsCategory(ShoppingFeedFragment.this,
                                    ProductsCategoryFragment.ArgsBuilder.buildArguments(ProductsCategoryFragment.companion, title, null, keyword, null, context, null, null, 106));
                        }
                        break;
                    }
                    case "pageInfo": {
                        // A missing "page_id" defaults to 0, so "0" is sent as the page id.
                        openPageInfo(ShoppingFeedFragment.this, String.valueOf(intent.getLongExtra("page_id", 0L)));
                        break;
                    }
                    case "productDetails": {
                        // A missing "product_id" defaults to 0, which is still requested as
                        // product 0.
                        openProductDetails(ShoppingFeedFragment.this, intent.getLongExtra("product_id", 0L));
                        break;
                    }
                    case "orders": {
                        String optional3 = getString(R.string.orders_list_title);
                        Bundle bundle3 = new Bundle();
                        bundle3.putString("the_title", optional3);
                        // Navigates with a global action from this fragment's NavController,
                        // passing the title under "the_title" like the other cases.
                        NavController controller = NavHostFragment.findNavController(ShoppingFeedFragment.this);
                        controller.navigate(R.id.action_global_ordersListFragment, bundle3, null);
                        break;
                    }
                    case "rating": {
                        String optional4 = getString(R.string.title_store_rating);
                        Bundle bundle4 = new Bundle();
                        bundle4.putString("the_title", optional4);
                        ViewUtils.navigateToRating(ShoppingFeedFragment.this, bundle4);
                        break;
                    }
                    case "wish_list": {
                        String optional5 = getString(R.string.my_wish);
                        Bundle bundle5 = new Bundle();
                        bundle5.putString("the_title", optional5);
                        NavController controller = NavHostFragment.findNavController(ShoppingFeedFragment.this);
                        controller.navigate(R.id.action_global_favoritesListFragment, bundle5, null);
                        break;
                    }
                    case "profile": {
                        String optional2 = getString(R.string.personal_profile);
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("the_title", optional2);
                        NavController controller = NavHostFragment.findNavController(ShoppingFeedFragment.this);
                        controller.navigate(R.id.action_global_profileFragment, bundle2, null);
                        break;
                    }
                    case "brands": {
                        String replyTitle = getString(R.string.brands_title);
                        Bundle bundle = new Bundle();
                        bundle.putString("the_title", replyTitle);
                        ViewUtils.navigateToBrands(ShoppingFeedFragment.this, bundle);
                        break;
                    }
                    // Unknown action names are ignored.
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Kotlin Function0 that viewModelLazy calls once to create the view model.
     */
    private final class ViewModelInitializer extends Lambda<ShoppingFeedViewModel> implements Function0<ShoppingFeedViewModel> {
        ViewModelInitializer() {
            super(0);
        }

        @Override
        public ShoppingFeedViewModel invoke() {
            // Scopes the view model to this fragment's ViewModelStore, so it outlives view
            // destruction and configuration changes. The first call needs the fragment attached,
            // because the store cannot be reached before then.
            return new ViewModelProvider(ShoppingFeedFragment.this).get(ShoppingFeedViewModel.class);
        }
    }

    /**
     * Empties the view cache without touching the view model's kept view.
     */
    @Override
    public void clearViews() {
        HashMap cache = viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * Returns the view with this id, or null when there is no view or no match. A found view is
     * cached and returned from then on. A null result is also stored, but because get then yields
     * null, it counts as a miss and is looked up again on the next call.
     */
    public View getViewById(int id) {
        if (viewCache == null) viewCache = new HashMap();

        Object view = viewCache.get(id);
        if (view == null) {
            View view2 = getView();
            // Before onCreateView, or after the view is gone, returns null without caching, so a
            // later call can still find the view.
            if (view2 == null) return null;

            Object view3 = view2.findViewById(id);
            viewCache.put(id, view3);
            return (View) view3;
        }
        return (View) view;
    }

    /**
     * Every caller shares the single instance created by viewModelLazy.
     */
    public final ShoppingFeedViewModel getViewModel() {
        return (ShoppingFeedViewModel) viewModelLazy.getValue();
    }
}
