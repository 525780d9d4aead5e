/*
 * Shows the user's favorites in a staggered grid with pull-to-refresh, first from a JSON cache in
 * default shared preferences and then from a network list request. Each request is observed for
 * its status. A successful load replaces the list and rewrites the cache. A successful removal
 * drops the item locally, shows a toast and rewrites the cache. The loading and finished states
 * drive the refresh spinner. The list, its adapter and the inflated root view live in a view model
 * so they outlast a view rebuild: onCreateView reuses that root, and onViewCreated wires the
 * RecyclerView only once per root.
 */
package com.elmerio.controller.fragments.sub.favoritesList;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.elmerio.controller.fragments.BaseFragment;
import com.elmerio.model.ResponseListModel;
import com.elmerio.model.components.Favorite;
import com.elmerio.model.enums.FragmentFunctionType;
import com.elmerio.view.emptyStateView.EmptyStateView;

import com.elmerio.appTool.FragmentCallback;
import app.core.events.AnalyticsTracker;
import app.core.common.results.AnalyticsResult;
import app.core.network.ListRequest;
import app.core.storage.FavoritesStorage;
import app.core.ui.fragments.sub.favorites.FavoriteIdPredicate;
import app.core.ui.fragments.sub.favorites.FavoritesItemListener;
import com.elmerio.helpers.ViewUtils;
import app.core.view.recycler.decoration.SpacingItemDecoration;
import androidx.preference.PreferenceManager;
import kotlin.LazyKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import unnamed.FavoritesAdapterCallback;

public final class FavoritesListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    public static final int DEFAULT_FLAGS;
    public final Lazy viewModelLazy;
    public HashMap viewsById;

    public FavoritesListFragment() {
        // Created on the first getViewModel call with no synchronization, so it is meant for
        // single-thread access.
        this.viewModelLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ViewModelInitializer());
    }

    // Applies the default item id when bit 2 of the mask is set.
    public static void fetchFavoritesDefault(FavoritesListFragment favoritesListFragment, int type, long itemId, int mask) {
        // With mask 2 the id becomes 0 whatever itemId was; with mask 0 itemId passes through
        // unchanged.
        long resolvedId = (mask & 2) != 0 ? 0L : itemId;
        favoritesListFragment.fetchFavorites(type, resolvedId);
    }

    @Override
    public void clearViews() {
        HashMap hashMap = this.viewsById;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Looks a view up once per id and caches it, returning null before the fragment has a view;
     * onDestroyView empties the cache so lookups after a rebuild go back to the current root.
     */
    public View findCachedView(int id) {
        if (this.viewsById == null) {
            this.viewsById = new HashMap();
        }
        View view = (View) this.viewsById.get(id);
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(id);
            this.viewsById.put(id, view);
        }
        return view;
    }

    public final FavoritesListViewModel getViewModel() {
        return (FavoritesListViewModel) this.viewModelLazy.getValue();
    }

    public final void updateFavorites(ArrayList<Favorite> favorites) {
        if (favorites == null) {
            favorites = new ArrayList<>();
        }
        EmptyStateView emptyStateView = (EmptyStateView) findCachedView(com.elmerio.optique.R.id.favorite_empty_view);
        // Hides the empty state once the list has at least one item.
        ViewUtils.setGone(emptyStateView, favorites.size() > 0);
        // Refills the list in place, because the adapter was built over this same list instance.
        getViewModel().favorites.clear();
        getViewModel().favorites.addAll(favorites);
        getViewModel().adapter.notifyDataSetChanged();
    }

    // Request type 3 loads the list, type 13 removes the item with the given id.
    public final void fetchFavorites(int type, long itemId) {
        // Observed with the view lifecycle owner, so status updates stop being delivered once the
        // view is destroyed.
        new ListRequest().request(type, itemId).observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object value) {
                AnalyticsResult<?> resource = (AnalyticsResult<?>) value;
                // Status by ordinal: 0 handles a result, 1 shows the failure toast, 2 starts the
                // refresh spinner, 3 stops it, and any other value does nothing.
                int ordinal = resource.status.ordinal();
                ArrayList list = null;
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            if (ordinal == 3) {
                                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) FavoritesListFragment.this.findCachedView(com.elmerio.optique.R.id.swipe_refresh);
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        } else {
                            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) FavoritesListFragment.this.findCachedView(com.elmerio.optique.R.id.swipe_refresh);
                            swipeRefreshLayout.setRefreshing(true);
                        }
                    } else {
                        FragmentCallback listener = FavoritesListFragment.this.callback;
                        if (listener != null) {
                            listener.onFragmentFunction(FragmentFunctionType.ShowElmerioFailedToast, null);
                        }
                    }
                } else {
                    if (type != 3) {
                        if (type == 13) {
                            FavoritesListFragment fragment = FavoritesListFragment.this;
                            FragmentCallback listener = fragment.callback;
                            if (listener != null) {
                                listener.onFragmentFunction(FragmentFunctionType.ShowElmerioSuccessToast,
                                        fragment.getString(com.elmerio.optique.R.string.success_remove_from_favorite));
                            }
                            // Removes every favorite whose id matches the removed item.
                            CollectionsKt.removeAll(fragment.getViewModel().favorites, new FavoriteIdPredicate(itemId));
                            // Passes a copy because updateFavorites clears the view model list
                            // before adding, so passing that list itself would leave it empty.
                            fragment.updateFavorites(new ArrayList<>(fragment.getViewModel().favorites));
                            Context context = fragment.requireContext();
                            // Saves the list after removal so the cache matches what is shown.
                            FavoritesStorage.saveList(context, fragment.getViewModel().favorites, "favorites_api");
                        }
                    } else {
                        // With no data the list stays null, which updateFavorites turns into an
                        // empty list.
                        ResponseListModel model = (ResponseListModel) resource.data;
                        if (model != null) {
                            list = model.getData();
                        }
                        Context context = FavoritesListFragment.this.requireContext();
                        // Overwrites the cached favorites with the fresh server list.
                        FavoritesStorage.saveList(context, list, "favorites_api");
                        FavoritesListFragment.this.updateFavorites(list);
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflates only once per view model; later calls return the kept view, which still carries
        // its RecyclerView setup.
        if (getViewModel().rootView == null) {
            getViewModel().rootView = inflater.inflate(com.elmerio.optique.R.layout.fragment_favorites_list, viewGroup, false);
        }
        return getViewModel().rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops cached lookups, since the next onCreateView may hand back a different root.
        HashMap hashMap = this.viewsById;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The kept view holds this activity's context: a new activity (a rotation) inflates and
        // sets up its own.
        getViewModel().rootView = null;
    }

    @Override
    public void onRefresh() {
        // Reloads the full list with request type 3.
        fetchFavorites(3, 0L);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.trackScreen("FavoritesListFragment", "wishlist_screen");
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        RecyclerView recyclerView = (RecyclerView) findCachedView(com.elmerio.optique.R.id.rv_favorites);
        // A null layout manager means this root has not been set up yet; a reused root skips the
        // block, so listeners and decorations are not added twice.
        if (recyclerView.getLayoutManager() == null) {
            getViewModel().adapter.listener = new FavoritesItemListener(this);
            // The first argument selects the callback's role: 0 for removal, 1 for item clicks.
            getViewModel().adapter.removeListener = new FavoritesAdapterCallback(0, this);
            getViewModel().adapter.clickListener = new FavoritesAdapterCallback(1, this);
            RecyclerView recyclerView2 = (RecyclerView) findCachedView(com.elmerio.optique.R.id.rv_favorites);
            recyclerView2.setHasFixedSize(true);
            recyclerView2.setItemViewCacheSize(20);
            recyclerView2.setAdapter(getViewModel().adapter);
            // 4 dp converted to pixels and used as spacing on all four sides of each item.
            int pxV = ViewUtils.dpToPx(recyclerView2, 4.0f);
            recyclerView2.addItemDecoration(new SpacingItemDecoration(new int[]{pxV, pxV, pxV, pxV}));
            Context context = recyclerView2.getContext();
            // Three columns on tablets and two otherwise; the 1 is StaggeredGridLayoutManager's
            // vertical orientation.
            recyclerView2.setLayoutManager(new StaggeredGridLayoutManager(ViewUtils.isTablet(context) ? 3 : 2, 1));
            ((SwipeRefreshLayout) findCachedView(com.elmerio.optique.R.id.swipe_refresh)).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    // Mask 2 forces the id to 0, so pull-to-refresh reloads the whole list.
                    FavoritesListFragment.fetchFavoritesDefault(FavoritesListFragment.this, 3, 0L, 2);
                }
            });
        }
        // Only an empty list triggers the cache read and network load, so a rebuilt view whose
        // view model kept its items shows them without refetching.
        if (getViewModel().favorites.isEmpty()) {
            Context context2 = requireContext();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context2);
            Gson gson = new Gson();
            // Cached favorites are stored as JSON strings joined by a separator.
            String[] parts = TextUtils.split(preferences.getString("favorites_api", ""), "\u201a\u2017\u201a");
            // Copies the split parts into a mutable list.
            ArrayList<String> favoritesContent = new ArrayList<>(Arrays.asList(Arrays.copyOf(parts, parts.length)));
            ArrayList<Favorite> favorites = new ArrayList<>();

            int size = favoritesContent.size();
            for (int i = 0; i < size; i++) {
                // Each part is parsed into one Favorite with Gson.
                favorites.add((Favorite) gson.fromJson(favoritesContent.get(i), Favorite.class));
            }
            ArrayList cachedFavorites = (ArrayList) ViewUtils.unwrap(favorites);
            // Shows the cached list at once; the fetch that follows replaces it when its result
            // arrives.
            updateFavorites(cachedFavorites == null ? new ArrayList<>() : cachedFavorites);
            fetchFavorites(3, 0L);
        }
    }

    /**
     * Supplies the view model lazily from a ViewModelProvider scoped to this fragment.
     */
    public final class ViewModelInitializer extends Lambda<FavoritesListViewModel> implements Function0<FavoritesListViewModel> {
        public ViewModelInitializer() {
            super(0);
        }

        @Override
        public FavoritesListViewModel invoke() {
            // Creates the view model on the first call and returns that same instance from this
            // fragment's store after that.
            ViewModel viewModel = new ViewModelProvider(FavoritesListFragment.this).get(FavoritesListViewModel.class);
            return (FavoritesListViewModel) viewModel;
        }
    }

    static {
        DEFAULT_FLAGS = 0;
    }
}
