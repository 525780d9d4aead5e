/*
 * Shows the store's category tree in a pull-to-refresh list. The list is filled first from a copy
 * cached in shared preferences, then from the network through CategoriesViewModel, whose response
 * handler hands results back here. The inflated layout is kept in the view model, so a recreated
 * view reuses it, and onViewCreated wires the list only while it has no layout manager. Between
 * onStart and onStop, a broadcast receiver for "navigationEvents" turns action names into
 * navigation to product details, a products category or an info page. onStart also offers matching
 * ads and sets the action bar title from the tab bar, and onDestroyView asks the host to hide ads.
 */
package com.elmerio.controller.fragments.main.categories;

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

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.elmerio.controller.fragments.BaseFragment;
import com.elmerio.controller.fragments.sub.productsCategory.ProductsCategoryFragment;
import com.elmerio.appTool.FragmentCallback;
import com.elmerio.helpers.ViewUtils;
import com.elmerio.model.AdModel;
import com.elmerio.model.StoreCategory;
import com.elmerio.model.appArchitecture.TabBar;
import com.elmerio.model.appArchitecture.enums.ScreenType;
import com.elmerio.model.enums.FragmentFunctionType;
import com.elmerio.model.singleton.AppSettingsHolder;
import com.elmerio.optique.R;

import app.core.events.AnalyticsTracker;
import app.core.ads.AdsManager;
import app.core.network.ListRequest;
import app.core.storage.FavoritesStorage;
import app.core.ui.controller.main.categories.CategoriesResponseHandler;
import app.core.ui.controller.main.categories.ProductDetailsObserver;
import app.core.ui.views.adapters.category.CategoriesAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import unnamed.CategoryItemListener;

public final class CategoriesFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    public static final int defaultIndex = 0;
    /**
     * Holds views looked up by id through findCachedViewById; clearViews empties it when the view
     * is destroyed.
     */
    public HashMap viewCache;
    /**
     * Created with stable ids once per fragment instance; onViewCreated attaches it to the list
     * and prepareCategories fills it.
     */
    public final CategoriesAdapter adapter;
    /**
     * Wraps a ViewModelInitializer, so the view model is fetched from the provider on the first
     * getViewModel call rather than in the constructor.
     */
    public final Lazy viewModel;
    /**
     * Handles navigation broadcasts; it is registered in onStart and unregistered in onStop.
     */
    public final BroadcastReceiver receiver;

    public CategoriesFragment() {
        CategoriesAdapter categoriesAdapter = new CategoriesAdapter(false);
        categoriesAdapter.setHasStableIds(true);
        adapter = categoriesAdapter;
        viewModel = LazyKt.lazy(new ViewModelInitializer());
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Only three action names are acted on, each confirmed with equals; a missing name
                // or any other name does nothing.
                String stringExtra = intent.getStringExtra("actionName");
                if (stringExtra != null) {
                    int hashCode = stringExtra.hashCode();
                    if (hashCode != 859134941) {
                        if (hashCode != 962809474) {
                            if (hashCode == 1423909459 && stringExtra.equals("productDetails")) {
                                CategoriesFragment categoriesFragment = CategoriesFragment.this;
                                // A missing product_id reads as 0. The request is observed against
                                // the view's lifecycle owner rather than the fragment's, with
                                // ProductDetailsObserver handling the result.
                                long productId = intent.getLongExtra("product_id", 0L);
                                new ListRequest().request(0, productId).observe(categoriesFragment.getViewLifecycleOwner(), new ProductDetailsObserver<>(categoriesFragment));
                            }
                        } else if (stringExtra.equals("productsCategory")) {
                            // Without an item_id, nothing is logged or opened.
                            String stringExtra2 = intent.getStringExtra("item_id");
                            if (stringExtra2 != null) {
                                AnalyticsTracker.INSTANCE.logCategoryOpened(stringExtra2, "categories_screen");
                                ViewUtils.openProductsCategory(CategoriesFragment.this, ProductsCategoryFragment.ArgsBuilder.buildArguments(ProductsCategoryFragment.companion, null, stringExtra2, null, null, context, null, null, 109));
                            }
                        }
                    } else if (stringExtra.equals("pageInfo")) {
                        CategoriesFragment categoriesFragment = CategoriesFragment.this;
                        // The page id arrives as a long extra (0 when absent) but is passed on as
                        // a string under page_id, alongside the localized page info title under
                        // the_title.
                        String pageId = String.valueOf(intent.getLongExtra("page_id", 0L));
                        String title = categoriesFragment.getString(R.string.page_info_title);
                        Bundle arguments = new Bundle();
                        arguments.putString("the_title", title);
                        arguments.putString("page_id", pageId);
                        ViewUtils.openPageInfo(categoriesFragment, arguments);
                    }
                }
            }
        };
    }

    /**
     * Reorders and flags the list in place, stores it, then hands that same list to the adapter; a
     * null list leaves everything untouched. Example: [A, offers, B] becomes [offers, A, B].
     */
    public final void prepareCategories(ArrayList<StoreCategory> arrayList) {
        if (arrayList != null) {
            // The "offers" category is always listed first
            StoreCategory storeCategory = null;
            for (StoreCategory category : arrayList) {
                if (Objects.equals(category.getId(), "offers")) {
                    storeCategory = category;
                    break;
                }
            }
            if (storeCategory != null) {
                arrayList.remove(storeCategory);
                arrayList.add(0, storeCategory);
            }
            // Only the first sub-item with non-empty items is flagged. Example: A with items [x
            // (no items), y (items [z])] flags A, y and the adapter, while x stays unflagged, and
            // any later sub-item with items is not flagged either.
            for (StoreCategory category : arrayList) {
                Collection<StoreCategory> items = category.getItems();
                if (items != null) {
                    // A sub-category that has its own items means a third level exists
                    StoreCategory storeCategory2 = null;
                    for (StoreCategory item : items) {
                        Collection<StoreCategory> items2 = item.getItems();
                        if (items2 != null && !items2.isEmpty()) {
                            storeCategory2 = item;
                            break;
                        }
                    }
                    if (storeCategory2 != null) {
                        adapter.hasThirdLevel = true;
                        category.setHasThirdLevel(true);
                        storeCategory2.setHasThirdLevel(true);
                    }
                }
            }
            // Stored under categories_api, the same key onViewCreated reads its cached copy from;
            // without a context the list is still shown but not stored.
            Context context = getContext();
            if (context != null) {
                FavoritesStorage.saveList(context, arrayList, "categories_api");
            }
            adapter.setItems(arrayList);
        }
    }

    @Override
    public void clearViews() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns null while there is no view. A lookup that finds nothing is stored as null, so the
     * next call searches the view again.
     */
    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    public final CategoriesViewModel getViewModel() {
        return (CategoriesViewModel) this.viewModel.getValue();
    }

    @Override
    public void onRefresh() {
        // Passes the fragment itself as lifecycle owner; each refresh adds another observer, and
        // results reach the list through the handler set in onViewCreated.
        getViewModel().loadCategories(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.INSTANCE.trackScreen("CategoriesFragment", "categories_screen");
    }

    @Override
    public void onStop() {
        Context context = getContext();
        if (context != null) {
            // Must stay paired with the registration in onStart, because unregisterReceiver throws
            // IllegalArgumentException for a receiver that is not registered.
            context.unregisterReceiver(receiver);
        }
        super.onStop();
    }

    private final class ViewModelInitializer extends Lambda<CategoriesViewModel> implements Function0<CategoriesViewModel> {

        public ViewModelInitializer() {
            super(0);
        }

        @Override
        public CategoriesViewModel invoke() {
            // Scoped to this fragment, so the same instance, with its kept rootView, is returned
            // across view recreations.
            ViewModel viewModel = new ViewModelProvider(CategoriesFragment.this).get(CategoriesViewModel.class);
            return (CategoriesViewModel) viewModel;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The layout is inflated once per view model and reused by later views, which is why
        // onViewCreated checks for an existing layout manager.
        if (getViewModel().rootView == null) {
            getViewModel().rootView = layoutInflater.inflate(R.layout.fragment_categories, viewGroup, false);
        }
        return getViewModel().rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FragmentCallback analyticsEvent = this.callback;
        if (analyticsEvent != null) {
            // Asks the host to hide any ad that onStart asked it to show.
            analyticsEvent.onFragmentFunction(FragmentFunctionType.HideAd, null);
        }
        // Drops cached lookups so they resolve against whatever view the next onCreateView
        // returns.
        clearViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The kept view holds this activity's context: a new activity (a rotation) inflates and
        // sets up its own.
        getViewModel().rootView = null;
    }

    @Override
    public void onStart() {
        Context context = getContext();
        if (context != null) {
            // An ad is offered when its pages contain all or category and its close-in list does
            // not contain category; each such ad is tagged with the category page before ShowAd is
            // sent.
            for (AdModel next : AdsManager.getInstance().getAds(context)) {
                List<String> pages = next.getPages();
                if (pages == null || !pages.contains("all")) {
                    List<String> pages2 = next.getPages();
                    if (pages2 == null || !pages2.contains("category")) {
                        continue;
                    }
                }
                if (!next.getCloseIn().contains("category")) {
                    next.setCurrentPage("category");
                    FragmentCallback analyticsEvent = this.callback;
                    if (analyticsEvent != null) {
                        analyticsEvent.onFragmentFunction(FragmentFunctionType.ShowAd, next);
                    }
                }
            }
        }
        Context context2 = getContext();
        if (context2 != null) {
            context2.registerReceiver(this.receiver, new IntentFilter("navigationEvents"), Context.RECEIVER_NOT_EXPORTED);
        }
        FragmentCallback analyticsEvent2 = this.callback;
        if (analyticsEvent2 != null) {
            analyticsEvent2.onFragmentFunction(FragmentFunctionType.SetUpActionBar, Boolean.FALSE);
        }
        FragmentCallback analyticsEvent3 = this.callback;
        if (analyticsEvent3 != null) {
            FragmentFunctionType fragmentFunctionType = FragmentFunctionType.SetTitle;
            String str = null;
            // The title is the text of the first tab of type Category; with no tab bar, no tabs or
            // no such tab, SetTitle receives null.
            TabBar tabBar = AppSettingsHolder.Companion.getSingletonAppData().getTabBar();
            if (tabBar != null) {
                Iterable<TabBar.Tab> tabs = tabBar.getTabs();
                if (tabs != null) {
                    TabBar.Tab categoryTab = null;
                    for (TabBar.Tab tab : tabs) {
                        if (tab.getType() == ScreenType.Category) {
                            categoryTab = tab;
                            break;
                        }
                    }
                    if (categoryTab != null) {
                        str = categoryTab.getText();
                    }
                }
            }
            analyticsEvent3.onFragmentFunction(fragmentFunctionType, str);
        }
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(R.id.rv_categories);
        // A reused root view keeps its layout manager, so the refresh listener, adapter,
        // cached-data load, response handler and click listeners are set up only for the first
        // view.
        if (recyclerView.getLayoutManager() == null) {
            ((SwipeRefreshLayout) findCachedViewById(R.id.swipe_refresh)).setOnRefreshListener(this);
            RecyclerView recyclerView2 = (RecyclerView) findCachedViewById(R.id.rv_categories);
            recyclerView2.setAdapter(this.adapter);
            Context context = recyclerView2.getContext();
            recyclerView2.setLayoutManager(new LinearLayoutManager(context));
            Context context2 = getContext();
            if (context2 != null) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context2);
                Gson gson = new Gson();
                // Cached categories are stored as JSON entries joined by a separator
                String[] split = TextUtils.split(sharedPreferences.getString("categories_api", ""), "\u201a\u2017\u201a");
                ArrayList<String> entries = new ArrayList<>(Arrays.asList(Arrays.copyOf(split, split.length)));
                ArrayList<StoreCategory> categories = new ArrayList<>();
                for (String entry : entries) {
                    // Each stored entry is parsed by Gson into one StoreCategory.
                    categories.add(gson.fromJson(entry, StoreCategory.class));
                }
                ArrayList cached = (ArrayList) ViewUtils.unwrap(categories);
                // The cached list is shown before the network load starts; a null result from
                // unwrap falls back to an empty list.
                prepareCategories(cached == null ? new ArrayList<>() : cached);
                getViewModel().loadCategories(this);
            }
            getViewModel().responseCallback = new CategoriesResponseHandler(this);
            CategoriesAdapter categoriesAdapter = this.adapter;
            categoriesAdapter.onItemClick = new CategoryItemListener(0, this);
            categoriesAdapter.onSubItemClick = new CategoryItemListener(1, this);
        }
    }
}
