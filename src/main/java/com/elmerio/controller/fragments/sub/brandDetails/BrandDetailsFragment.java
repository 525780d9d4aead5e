/*
 * Shows one brand's products in a grid. onCreate reads the Brand from the arguments bundle.
 * onCreateView inflates the layout once and keeps it in the view model, so later view creations
 * reuse it. On a fresh root view, onViewCreated connects the list to the view model's adapter,
 * attaches the product, favorite, cart and result listeners, requests products and logs a display
 * event. The view model's root view, adapter and pagination are shared across view recreations
 * until onDestroy clears the root view and resets the pagination.
 */
package com.elmerio.controller.fragments.sub.brandDetails;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.elmerio.controller.fragments.BaseFragment;
import com.elmerio.model.components.Brand;
import com.elmerio.model.components.Pagination;
import com.elmerio.model.enums.FragmentFunctionType;
import com.elmerio.appTool.FragmentCallback;
import com.elmerio.helpers.ViewUtils;

import app.core.events.AnalyticsTracker;
import app.core.controller.fragments.sub.branddetails.ProductCartListener;
import app.core.controller.fragments.sub.branddetails.ProductClickListener;
import app.core.controller.fragments.sub.branddetails.ProductFavoriteListener;
import app.core.controller.fragments.sub.branddetails.ResultListener;
import app.core.controller.fragments.sub.branddetails.ScrollListener;
import app.core.controller.fragments.sub.branddetails.SpanSizeLookup;
import app.core.view.recycler.decoration.SpacingItemDecoration;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class BrandDetailsFragment extends BaseFragment {

    /**
     * Resolved on the first getViewModel call and cached, so every later call returns the same
     * view model instance.
     */
    public final Lazy viewModelLazy;
    public Brand brand;
    /**
     * Maps a view id to its found View. findCachedViewById fills it, and onDestroyView and
     * clearViews empty it so views of a destroyed hierarchy are not handed out.
     */
    public HashMap viewCache;
    public static final int DEFAULT_INDEX = 0;

    public BrandDetailsFragment() {
        final class ViewModelInitializer extends Lambda<BrandDetailsViewModel> implements Function0<BrandDetailsViewModel> {
            @Override
            public BrandDetailsViewModel invoke() {
                // The provider is scoped to this fragment, so the same view model outlives any
                // single view hierarchy of it.
                ViewModel viewModel = new ViewModelProvider(BrandDetailsFragment.this).get(BrandDetailsViewModel.class);
                Intrinsics.checkExpressionValueIsNotNull(viewModel, "ViewModelProvider(this).\u2026ilsViewModel::class.java)");
                return (BrandDetailsViewModel) viewModel;
            }

            public ViewModelInitializer() {
                super(0);
            }
        }
        viewModelLazy = LazyKt.lazy(new ViewModelInitializer());
    }

    public final BrandDetailsViewModel getViewModel() {
        return (BrandDetailsViewModel) viewModelLazy.getValue();
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        Object obj;
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            obj = arguments.getSerializable("brand");
        } else {
            obj = null;
        }
        // A missing bundle, a missing "brand" key or a value of another type all leave brand null.
        // Later code then sends an empty brand id.
        this.brand = (Brand) (obj instanceof Brand ? obj : null);
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // Inflates only when no root view is kept. A kept view is returned as is, which is why
        // onViewCreated checks for an existing layout manager.
        if (getViewModel().rootView == null) {
            getViewModel().rootView = inflater.inflate(com.elmerio.optique.R.layout.fragment_brand_details, container, false);
        }
        return getViewModel().rootView;
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(com.elmerio.optique.R.id.rv_products);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rv_products");
        // A reused root view already has its layout manager, adapter, spacing and scroll listener.
        // This guard stops a second decoration and listener from being added and products from
        // being requested again.
        if (recyclerView.getLayoutManager() == null) {
            Context context;
            // Uses 3 columns when the context is a tablet, otherwise 2. A null getContext() also
            // gives 2. Orientation 1 is vertical.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(requireContext(),
                    (context = getContext()) != null && ViewUtils.isTablet(context) ? 3 : 2, 1, false);
            gridLayoutManager.setSpanSizeLookup(new SpanSizeLookup(this));
            getViewModel().adapter.brand = this.brand;
            RecyclerView recyclerView2 = (RecyclerView) findCachedViewById(com.elmerio.optique.R.id.rv_products);
            recyclerView2.removeAllViews();
            Long l = null;
            // Any previous layout manager is detached before the new grid manager is attached.
            recyclerView2.setLayoutManager(null);
            recyclerView2.setLayoutManager(gridLayoutManager);
            recyclerView2.setAdapter(getViewModel().adapter);
            // 4dp converted to pixels for this view's display, applied equally to all four sides.
            int spacing = ViewUtils.dpToPx(recyclerView2, 4.0f);
            recyclerView2.addItemDecoration(new SpacingItemDecoration(new int[]{spacing, spacing, spacing, spacing}));
            recyclerView2.addOnScrollListener(new ScrollListener(gridLayoutManager, this, gridLayoutManager));
            getViewModel().adapter.productClickListener = new ProductClickListener(this);
            getViewModel().adapter.productFavoriteClickListener = new ProductFavoriteListener(this);
            getViewModel().adapter.productCartClickListener = new ProductCartListener(this);
            // Every listener is in place before the first products request below.
            getViewModel().resultListener = new ResultListener(this);
            loadProducts();
            AnalyticsTracker tracker = AnalyticsTracker.INSTANCE;
            Brand brand = this.brand;
            // Without a brand the id is empty.
            String brandId = brand != null ? String.valueOf(brand.getId()) : "";
            FirebaseAnalytics firebaseAnalytics = AnalyticsTracker.firebaseAnalytics;
            Bundle params = new Bundle();
            params.putString("brand_id", brandId);
            // Logged only when the list is wired, not on every resume. Screen tracking happens
            // separately in onResume.
            firebaseAnalytics.logEvent("display_brand", params);
        }
    }

    /**
     * Requests the page held in the view model's pagination. The fragment is passed as lifecycle
     * owner, so the result observer is tied to this fragment's lifecycle.
     */
    public final void loadProducts() {
        BrandDetailsViewModel viewModel = getViewModel();
        Brand brand = this.brand;
        // Mask 8 makes the long argument default to 0. The brand id and pagination passed here are
        // used as given.
        // Without a brand the id is empty.
        BrandDetailsViewModel.loadBrandProducts(viewModel, 4, brand != null ? String.valueOf(brand.getId()) : "", getViewModel().pagination, 0L, this, 8);
    }

    /**
     * Picks the added or removed message by status and passes it to the host callback as a success
     * toast. With no callback attached, nothing is shown.
     */
    public static final void showFavoriteToast(BrandDetailsFragment fragment, boolean status) {
        FragmentCallback analyticsEvent;
        String string;
        if (status) {
            string = fragment.getString(com.elmerio.optique.R.string.success_add_to_favorite);
        } else {
            string = fragment.getString(com.elmerio.optique.R.string.success_remove_from_favorite);
        }
        Intrinsics.checkExpressionValueIsNotNull(string, "if (status) getString(R.…ess_remove_from_favorite)");
        analyticsEvent = fragment.callback;
        if (analyticsEvent != null) {
            analyticsEvent.onFragmentFunction(FragmentFunctionType.ShowElmerioSuccessToast, string);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the lookup cache is dropped here. The root view stays in the view model for the
        // next onCreateView.
        HashMap hashMap = this.viewCache;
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
        // Its products load again from the first page, as the first time.
        getViewModel().pagination = new Pagination();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen is tracked again.
        AnalyticsTracker.INSTANCE.trackScreen("BrandDetailsFragment", "products_brand_screen");
    }

    /**
     * The brand goes under "brand", the key onCreate reads. The title goes under "the_title",
     * which this class never reads.
     */
    public static final Bundle createArguments(String title, Brand brand) {
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(brand, "brand");
        Bundle bundle = new Bundle();
        bundle.putString("the_title", title);
        bundle.putSerializable("brand", brand);
        return bundle;
    }

    @Override
    public void clearViews() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns the cached view for the id if there is one. Otherwise it searches the current root
     * view and caches the result. With no view yet it returns null and caches nothing. A null
     * match is stored, but because it reads back as null the search repeats on the next call.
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
}
