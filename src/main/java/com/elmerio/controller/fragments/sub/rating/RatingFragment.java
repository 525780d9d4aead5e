/*
 * Shows a list of the user's order ratings and opens the details screen for the one tapped. Each
 * time the view is created, the view model's loadRatings fetches page 1, and pull-to-refresh
 * fetches page 1 again. The view model drives the screen through two channels. Its
 * progressCallback switches the swipe spinner on and off, and its ratings LiveData replaces the
 * adapter's rows and toggles the empty state. Views are looked up through a per-fragment HashMap
 * cache, which must be cleared whenever the view is destroyed. The view model is created lazily on
 * the first getViewModel call and is scoped to this fragment.
 */
package com.elmerio.controller.fragments.sub.rating;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elmerio.controller.fragments.BaseFragment;
import com.elmerio.model.OrderRating;
import com.elmerio.optique.R;
import com.elmerio.view.emptyStateView.EmptyStateView;

import com.elmerio.optique.databinding.FragmentRatingBinding;
import shared.app.screens.fragments.sub.rating.RatingAdapter;
import com.elmerio.helpers.ViewUtils;
import app.core.view.recycler.decoration.SpacingItemDecoration;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class RatingFragment extends BaseFragment {

    public static final int initialPage;
    public FragmentRatingBinding binding;
    public HashMap viewCache;
    /**
     * Nothing is built until getViewModel first calls getValue; every later call returns the same
     * instance.
     */
    public final Lazy<RatingViewModel> viewModelLazy = LazyKt.lazy(new CreateViewModel());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // An already inflated binding is reused, so a second onCreateView returns the same root
        // instead of inflating the layout again.
        if((binding == null ? null : binding.getRoot()) == null){
            binding = DataBindingUtil.inflate(inflater, R.layout.fragment_rating, container, false);
        }
        return binding == null ? null : binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached views belong to the hierarchy being destroyed, so the map must be emptied
        // here. Otherwise findCachedViewById would keep returning views from the old layout after
        // the view is recreated.
        HashMap hashMap = viewCache;
        if(hashMap == null) return;
        hashMap.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // The request is observed with the view's lifecycle owner, so its results stop arriving
        // once this view is destroyed.
        getViewModel().loadRatings(1, getViewLifecycleOwner());
        // The listener and spacing are set up only while the list has no adapter, so a kept view
        // that comes back skips this block.
        if (((RecyclerView) findCachedViewById(R.id.rv_orders_rating)).getAdapter() == null) {

            ((SwipeRefreshLayout) findCachedViewById(R.id.swipe_refresh))
                    .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public final void onRefresh() {
                            RatingFragment fragment = RatingFragment.this;
                            int initialPage = RatingFragment.initialPage;
                            fragment.getViewModel().loadRatings(1, fragment.getViewLifecycleOwner());
                        }
                    });

            RecyclerView rvOrdersRating = (RecyclerView) findCachedViewById(R.id.rv_orders_rating);
            // The adapter and the spacing are attached only while no decoration exists, so
            // decorations are never stacked and the spacing does not double.
            if (rvOrdersRating.getItemDecorationCount() == 0) {
                rvOrdersRating.setAdapter(getViewModel().adapter);
                // Four values are passed: two 8dp values and two 16dp values, each converted to
                // pixels for the list's display density.
                int space = ViewUtils.dpToPx(rvOrdersRating, 8.0F);
                int vSpace = ViewUtils.dpToPx(rvOrdersRating, 16.0F);
                rvOrdersRating.addItemDecoration(new SpacingItemDecoration(new int[]{space, space, vSpace, vSpace}));
            }
        }

        // Receives the loading state and the page number from the view model; the page is ignored
        // and only the spinner changes.
        final class SetRefreshingCallback extends Lambda<Unit> implements Function2<Boolean, Integer, Unit> {
            SetRefreshingCallback() {
                super(2);
            }

            @Override
            public Unit invoke(Boolean isRefreshing, Integer page) {
                ((SwipeRefreshLayout) findCachedViewById(R.id.swipe_refresh))
                        .setRefreshing(isRefreshing);
                return Unit.INSTANCE;
            }

        }

        // Reassigned on every onViewCreated, so the callback always reaches the current view
        // through this fragment's cache.
        getViewModel().progressCallback = new SetRefreshingCallback();


        // Every emission replaces the whole row list, and notifyDataSetChanged then redraws all
        // rows. The empty-state view gets true when there are items and false when the list is
        // empty, so for 0 items it receives false.
        getViewModel().ratings.observe(getViewLifecycleOwner(), newItems -> {
            RatingAdapter adapter = getViewModel().adapter;
            adapter.items.clear();
            adapter.items.addAll(newItems);
            adapter.notifyDataSetChanged();

            EmptyStateView emptyStateView = (EmptyStateView) findCachedViewById(R.id.rate_products_empty_state);
            Intrinsics.checkNotNullExpressionValue(emptyStateView, "rate_products_empty_state");
            ViewUtils.setGone(emptyStateView, !newItems.isEmpty());
        });

        // Turns a tapped OrderRating into a navigation call that carries the order id and a
        // localized title.
        final class NavigateToDetailsCallback extends Lambda<Unit> implements Function1<OrderRating, Unit> {

            NavigateToDetailsCallback() {
                super(1);
            }

            @Override
            public Unit invoke(OrderRating it) {
                String title;
                Intrinsics.checkNotNullParameter(it, "it");
                RatingFragment fragment = RatingFragment.this;

                Long id = it.getId();
                // A missing id is sent as 0L, so the details screen always receives a numeric
                // order_id.
                long orderID = id == null ? 0L : id;
                Fragment currentFragment = RatingFragment.this;
                Object realId = it.getRealId();
                // A missing realId shows as "0" in the formatted title.
                if (realId == null)
                    realId = String.valueOf(0);
                String formattedTitle = currentFragment.getString(R.string.order_rating, realId);
                Intrinsics.checkNotNullExpressionValue(formattedTitle, "getString(R.string.order\u2026.realId ?: 0.toString()))");
                title = formattedTitle;

                // open the rating details of the selected order
                NavController controller = NavHostFragment.findNavController(fragment);
                Bundle bundle = new Bundle();
                bundle.putLong("order_id", orderID);
                bundle.putString("the_title", title);
                // The bundle uses the same "the_title" key that createArguments writes, so the
                // destination reads the title the same way from either source.
                controller.navigate(R.id.action_global_ratingDetailsFragment, bundle, null);
                return Unit.INSTANCE;
            }


        }

        // The handler is set on the adapter held by the view model, and each new view replaces the
        // previous one.
        getViewModel().adapter.onItemClick = (new NavigateToDetailsCallback());

    }

    /**
     * Resolves the lazy holder; the first call creates or fetches the view model through
     * CreateViewModel.
     */
    public final RatingViewModel getViewModel() {
        return (RatingViewModel)viewModelLazy.getValue();
    }

    /**
     * Builds an argument bundle with only the title, stored under the same "the_title" key used
     * when navigating to details.
     */
    public static final Bundle createArguments(String title) {
        Intrinsics.checkNotNullParameter(title, "title");
        Bundle bundle = new Bundle();
        bundle.putString("the_title", title);
        return bundle;
    }

    static {
        initialPage = 0;
    }

    /**
     * Empties the same view cache that onDestroyView clears.
     */
    @Override
    public void clearViews() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    /**
     * Builds the map on first use. On a miss it searches the current root view and stores the
     * result under the boxed id. If getView is null, it returns null and stores nothing. A stored
     * null is also treated as a miss, so the lookup runs again next time.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * ViewModelProvider(this) ties the view model to this fragment and returns the instance
     * already stored for it, if there is one.
     */
    private final class CreateViewModel extends Lambda<RatingViewModel> implements Function0<RatingViewModel> {

        @Override
        public RatingViewModel invoke() {
            RatingViewModel viewModel = (new ViewModelProvider(RatingFragment.this)).get(RatingViewModel.class);
            Intrinsics.checkNotNullExpressionValue(viewModel, "ViewModelProvider(this).…ingViewModel::class.java)");
            return viewModel;
        }

        CreateViewModel() {
            super(0);
        }
    }

}
