/*
 * Shows one order's details. The inflated root view is kept in OrderDetailsViewModel, so returning
 * to the fragment reuses it instead of rebuilding it. The order id comes from the bundle built by
 * newInstance. On the first onViewCreated for a given root view, the fragment starts a type 3 load
 * through OrderDetailsRepository, styles and wires the cancel and re-order buttons, and attaches
 * the view model's adapter. OrderDetailsObserver then writes each result into views found through
 * getCachedView. onDestroy drops the kept root view, and onDestroyView empties the lookup cache.
 */
package com.elmerio.controller.fragments.sub.orderDetails;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elmerio.controller.fragments.BaseFragment;
import com.elmerio.optique.R;
import com.elmerio.widgets.ElmerioTextView;
import com.elmerio.widgets.ElmerioTextWithIconView;

import app.core.events.AnalyticsTracker;
import app.main.repository.OrderDetailsRepository;
import com.elmerio.settings.AppSettingsHolder2;
import app.main.ui.screens.sub.orders.CancelOrderClickListener;
import app.main.ui.screens.sub.orders.ReOrderClickListener;
import app.core.utils.BackgroundFactory;
import com.elmerio.helpers.ViewUtils;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class OrderDetailsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    public static final int DEFAULT_TYPE = 0;

    /**
     * Created on the first getViewModel call with LazyThreadSafetyMode.NONE, which means no
     * locking, so it must only be read from one thread, as the lifecycle callbacks here are.
     */
    public final Lazy viewModelLazy;

    /**
     * Reads the "order_id" argument once. Missing arguments, or a bundle without the key, both
     * yield 0.
     */
    public final Lazy orderIdLazy;

    /**
     * Maps view ids, boxed as Integer, to views found in the current root view. It is created on
     * the first lookup.
     */
    public HashMap viewCache;

    public OrderDetailsFragment() {
        final class ViewModelLambda extends Lambda<OrderDetailsViewModel> implements Function0<OrderDetailsViewModel> {
            ViewModelLambda() {
                super(0);
            }

            @Override
            public OrderDetailsViewModel invoke() {
                // The provider is scoped to this fragment, so every call returns the same view
                // model, with its kept root view and adapter, for as long as that view model
                // lives.
                ViewModel viewModel = new ViewModelProvider(OrderDetailsFragment.this).get(OrderDetailsViewModel.class);
                return (OrderDetailsViewModel) viewModel;
            }
        }
        viewModelLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ViewModelLambda());
        final class OrderIdLambda extends Lambda<Long> implements Function0<Long> {
            OrderIdLambda() {
                super(0);
            }

            @Override
            public Long invoke() {
                Bundle arguments = OrderDetailsFragment.this.getArguments();
                return arguments != null ? arguments.getLong("order_id", 0L) : 0L;
            }
        }
        orderIdLazy = LazyKt.lazy(new OrderIdLambda());
    }

    /**
     * Returns the argument bundle, not a fragment. The "order_id" key must stay the same as the
     * one orderIdLazy reads.
     */
    public static final Bundle newInstance(String str, long j) {
        Bundle bundle = new Bundle();
        bundle.putString("the_title", str);
        bundle.putLong("order_id", j);
        return bundle;
    }

    public final OrderDetailsViewModel getViewModel() {
        return (OrderDetailsViewModel) viewModelLazy.getValue();
    }

    public final long getOrderId() {
        return ((Number) orderIdLazy.getValue()).longValue();
    }

    /**
     * The type i selects the branch OrderDetailsObserver runs on a position-0 result: 3 details, 4
     * cancel, 5 re-order. Observing with the view lifecycle owner stops delivery once the view is
     * destroyed. getViewLifecycleOwner throws when no view exists, so call this only while the
     * fragment has a view. Without an attached context nothing is requested.
     */
    public final void loadOrderDetails(int i, long j) {
        Context context = getContext();
        if (context != null) {
            new OrderDetailsRepository().request(i, 0, j).observe(getViewLifecycleOwner(), new OrderDetailsObserver<>(context, this, i, j));
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Reusing the kept view means onViewCreated finds the RecyclerView already has a layout
        // manager, so it skips both the setup and the reload.
        if (getViewModel().rootView == null) {
            getViewModel().rootView = layoutInflater.inflate(R.layout.fragment_order_details, viewGroup, false);
        }
        return getViewModel().rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) getCachedView(R.id.rv_products);
        // Only set up once; the inflated view is kept in the view model
        if (recyclerView.getLayoutManager() == null) {
            loadOrderDetails(3, getOrderId());
            ((SwipeRefreshLayout) getCachedView(R.id.swipe_refresh)).setOnRefreshListener(this);
            ElmerioTextView elmerioTextView = (ElmerioTextView) getCachedView(R.id.btn_cancel_order);
            int redColor = ContextCompat.getColor(requireContext(), R.color.red);
            float radius = ViewUtils.dpToPx(elmerioTextView, 8.0f);
            int whiteColor = ContextCompat.getColor(requireContext(), R.color.white);
            GradientDrawable drawable = BackgroundFactory.rounded(GradientDrawable.RECTANGLE, 4, redColor, radius);
            // getColor returns a packed ARGB int, so zero means only fully transparent black. Any
            // other value is applied as the button's fill.
            if (whiteColor != 0) {
                drawable.setColor(ColorStateList.valueOf(whiteColor));
            }
            elmerioTextView.setBackground(drawable);
            RecyclerView recyclerView2 = (RecyclerView) getCachedView(R.id.rv_products);
            recyclerView2.setLayoutManager(new LinearLayoutManager(recyclerView2.getContext()));
            recyclerView2.setAdapter(getViewModel().productsAdapter);
            ((ElmerioTextView) getCachedView(R.id.btn_cancel_order)).setOnClickListener(new CancelOrderClickListener(this));
            ElmerioTextWithIconView elmerioTextWithIconView = (ElmerioTextWithIconView) getCachedView(R.id.btn_re_order);
            AppSettingsHolder2 settingsHolder = AppSettingsHolder2.getInstance();
            Context context = elmerioTextWithIconView.getContext();
            // areEqual is null-safe: a null canReOrder counts as not TRUE. setGone(…, false) is
            // called only when the setting is exactly TRUE.
            if (Intrinsics.areEqual(settingsHolder.getSettings(context).getCanReOrder(), Boolean.TRUE)) {
                ViewUtils.setGone(elmerioTextWithIconView, false);
            }
            int primaryColor = ViewUtils.getPrimaryColor();
            BackgroundFactory backgroundFactory = BackgroundFactory.INSTANCE;
            elmerioTextWithIconView.setBackground(BackgroundFactory.create(0, 0, ViewUtils.dpToPxFloat(elmerioTextWithIconView, 8.0f), primaryColor));
            elmerioTextWithIconView.setOnClickListener(new ReOrderClickListener(this));
        }
    }

    @Override
    public void clearViews() {
        // Called from onDestroyView so that no view from a destroyed hierarchy is handed out. The
        // next lookup searches the current root view again.
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * On a cache miss it searches getView(). When no view exists it returns null without caching
     * anything. A null from findViewById is stored, but because get returns null for it, the next
     * call searches again.
     */
    public View getCachedView(int i) {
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

    @Override
    public void onRefresh() {
        // Runs the same type 3 load as the first display. The observer disables the swipe layout
        // after a successful load, so pulling again does nothing after that.
        loadOrderDetails(3, getOrderId());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, including returns from the back stack.
        AnalyticsTracker.trackScreen("OrderDetailsFragment", "order_details_screen");
    }
}
