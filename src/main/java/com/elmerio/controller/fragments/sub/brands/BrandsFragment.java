/*
 * Shows a searchable, paginated grid of brands, with dependencies supplied by the Hilt base class.
 * createBinding inflates the data-binding layout and binds the view model. While the list has no
 * layout manager, onViewReady builds the grid and adds two tabs. It then attaches search listeners
 * and brand callbacks to both adapters, loads brands with an empty query and makes pull-to-refresh
 * reload page 1 with the current search text. setupRecyclerView sizes the columns from the screen
 * width.
 */
package com.elmerio.controller.fragments.sub.brands;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elmerio.view.tapView.TabView;
import com.elmerio.widgets.ElmerioEditText;

import app.core.events.AnalyticsTracker;
import app.core.controller.fragments.sub.brands.GridScrollListener;
import app.core.controller.fragments.sub.brands.SearchKeyListener;
import app.core.controller.fragments.sub.brands.SearchTextWatcher;
import app.core.controller.fragments.sub.brands.TabItemClickListener;
import com.elmerio.helpers.ViewUtils;
import com.elmerio.optique.databinding.FragmentBrandsBinding;
import app.core.view.recycler.decoration.SpacingItemDecoration;

import java.util.ArrayList;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import unnamed.BrandsCallback;

public final class BrandsFragment extends Hilt_BrandsFragment<FragmentBrandsBinding, BrandsViewModel> {

    /**
     * Built on first use because requireContext() needs an attached fragment. Each access returns
     * the same instance, so setupRecyclerView's removeItemDecoration targets that one divider.
     */
    public final Lazy itemDecorationLazy;
    /**
     * setupRecyclerView replaces this with a manager whose span count comes from the screen width.
     */
    public StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, 1);
    public static final int DEFAULT_PAGE = 0;

    public BrandsFragment() {
        final class DividerInitializer extends Lambda<DividerItemDecoration> implements Function0<DividerItemDecoration> {
            @Override
            public DividerItemDecoration invoke() {
                // Orientation 1 is vertical.
                DividerItemDecoration decoration = new DividerItemDecoration(BrandsFragment.this.requireContext(), 1);
                Context context = BrandsFragment.this.requireContext();
                Drawable drawable = ContextCompat.getDrawable(context, com.elmerio.optique.R.drawable.line_divider_without_background);
                // If the drawable cannot be loaded, the decoration keeps its default divider.
                if (drawable != null) {
                    decoration.setDrawable(drawable);
                }
                return decoration;
            }

            public DividerInitializer() {
                super(0);
            }
        }
        itemDecorationLazy = LazyKt.lazy(new DividerInitializer());
    }

    /**
     * Casts the generic getViewModel() result; used by the refresh listener below.
     */
    public static final BrandsViewModel viewModelOf(BrandsFragment brandsFragment) {
        return (BrandsViewModel) brandsFragment.getViewModel();
    }

    @Override
    public Class<BrandsViewModel> getVModel() {
        return BrandsViewModel.class;
    }

    @Override
    public void onDestroyViewHook() {}

    @Override 
    public FragmentBrandsBinding createBinding() {
        FragmentBrandsBinding v = FragmentBrandsBinding.inflate(getLayoutInflater());
        Intrinsics.checkExpressionValueIsNotNull(v, "FragmentBrandsBinding.inflate(layoutInflater)");
        v.setLifecycleOwner(this);
        v.setViewModel((BrandsViewModel) getViewModel());
        return v;
    }

    @Override 
    public void onViewReady() {
        RecyclerView recyclerView = ((FragmentBrandsBinding) getBinding()).rvBrands;
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "binding.rvBrands");
        // Wiring runs only while the list has no layout manager, so a reused binding does not get
        // a second set of listeners or a second initial load.
        if (recyclerView.getLayoutManager() == null) {
            setupRecyclerView();
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add(ViewUtils.iconText(59871));
            arrayList.add(ViewUtils.iconText(59687));
            TabView tabView = ((FragmentBrandsBinding) getBinding()).tabView;
            tabView.addTabs(arrayList, true, false);
            ((FragmentBrandsBinding) getBinding()).tabView.setArgTabItemClick$app_automation_appRelease(new TabItemClickListener(this));
            ElmerioEditText elmerioEditText = ((FragmentBrandsBinding) getBinding()).etSearch;
            // Starts false and is handed to the text watcher along with this fragment.
            Ref.BooleanRef booleanRef = new Ref.BooleanRef();
            booleanRef.element = false;
            elmerioEditText.addTextChangedListener(new SearchTextWatcher(booleanRef, this));
            elmerioEditText.setOnKeyListener(new SearchKeyListener(this));
            // Each adapter gets its own callback instance, both bound to this fragment.
            getViewModel().getSecondaryAdapter().brandListener = new BrandsCallback(this);
            getViewModel().getBrandsAdapter().brandListener = new BrandsCallback(this);
            // Initial load with an empty query. Refresh makes the same call with the current
            // search text.
            getViewModel().getBrands("");
            RecyclerView recyclerView2 = ((FragmentBrandsBinding) getBinding()).rvBrands;
            RecyclerView recyclerView3 = ((FragmentBrandsBinding) getBinding()).rvBrands;
            Intrinsics.checkExpressionValueIsNotNull(recyclerView3, "binding.rvBrands");
            // 5dp converted to pixels and applied equally to all four sides.
            int spacing = ViewUtils.dpToPx(recyclerView3, 5.0f);
            recyclerView2.addItemDecoration(new SpacingItemDecoration(new int[]{spacing, spacing, spacing, spacing}));
            // Fixed size tells RecyclerView that item changes do not resize the list itself. Up to
            // 20 off-screen item views are kept for reuse.
            recyclerView2.setHasFixedSize(true);
            recyclerView2.setItemViewCacheSize(20);
            ((FragmentBrandsBinding) getBinding()).swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    // The page is reset to 1 before reloading, so a refresh restarts from the
                    // first page with whatever is in the search box.
                    BrandsFragment.viewModelOf(BrandsFragment.this).getPagination().setCurrentPage(1);
                    BrandsViewModel model = BrandsFragment.viewModelOf(BrandsFragment.this);
                    EditText v = ((FragmentBrandsBinding) BrandsFragment.this.getBinding()).etSearch;
                    Intrinsics.checkExpressionValueIsNotNull(v, "binding.etSearch");
                    model.getBrands(v.getText().toString());
                }
            });
        }
    }

    public final void setupRecyclerView() {
        ((FragmentBrandsBinding) getBinding()).rvBrands.removeAllViews();
        RecyclerView recyclerView = ((FragmentBrandsBinding) getBinding()).rvBrands;
        RecyclerView.ItemDecoration itemDecoration = (RecyclerView.ItemDecoration) this.itemDecorationLazy.getValue();
        if (itemDecoration != null) {
            // Removes this divider if present, so repeated calls do not stack copies of it.
            recyclerView.removeItemDecoration(itemDecoration);
        }
        recyclerView.removeAllViews();
        recyclerView.setLayoutManager(null);
        Context context = recyclerView.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(context, "context");
        Resources resources = context.getResources();
        Intrinsics.checkExpressionValueIsNotNull(resources, "context.resources");
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // One column for every 120dp of screen width
        int spanCount = (int) (displayMetrics.widthPixels / displayMetrics.density / 120);
        this.layoutManager = new StaggeredGridLayoutManager(spanCount, 1);
        recyclerView.setLayoutManager(this.layoutManager);
        recyclerView.setAdapter(getViewModel().getSecondaryAdapter());
        // The listener receives the new layout manager built just above, along with the value 20.
        recyclerView.addOnScrollListener(new GridScrollListener(this, this.layoutManager, 20));
    }

    @Override 
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override 
    public void onResume() {
        super.onResume();
        AnalyticsTracker.INSTANCE.trackScreen("BrandsFragment", "brand_list_screen");
    }

    /**
     * Stores only the title, under "the_title".
     */
    public static final Bundle createArguments(String str) {
        Intrinsics.checkParameterIsNotNull(str, "title");
        Bundle bundle = new Bundle();
        bundle.putString("the_title", str);
        return bundle;
    }
}
