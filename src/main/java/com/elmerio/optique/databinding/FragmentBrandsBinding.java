/*
 * Connects the brands screen to its view model. The constructor finds five views by id, and three
 * of them (list, tabs, search field) are left for the screen to drive. setViewModel marks the
 * binding dirty and requests a rebind. executeBindings observes toggleLiveData in slot 0 and
 * emptyState in slot 1. It then drives the refresh spinner and the empty view from their current
 * values. A change in either LiveData reaches onFieldChange, which marks the binding dirty so the
 * next pass reads both again.
 */
package com.elmerio.optique.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elmerio.controller.fragments.sub.brands.BrandsViewModel;
import com.elmerio.optique.R;
import com.elmerio.view.tapView.TabView;
import com.elmerio.widgets.ElmerioEditText;

/**
 * The binding the data-binding build makes for fragment_brands (no Android Gradle plugin here):
 * the views the screen reads, and the layout's two bindings, the refresh spinner on
 * viewModel.toggleLiveData and the empty view on viewModel.emptyState.
 */
public class FragmentBrandsBinding extends ViewDataBinding {
    public final RecyclerView rvBrands;
    public final TabView tabView;
    public final ElmerioEditText etSearch;
    public final SwipeRefreshLayout swipeRefresh;
    /**
     * Private because only executeBindings touches it, showing or hiding it.
     */
    private final View emptyView;
    private BrandsViewModel viewModel;
    private boolean dirty = true;

    public FragmentBrandsBinding(DataBindingComponent bindingComponent, View root) {
        // Two observable slots: 0 for the refresh toggle, 1 for the empty state.
        super(bindingComponent, root, 2);
        rvBrands = root.findViewById(R.id.rv_brands);
        tabView = root.findViewById(R.id.tab_view);
        etSearch = root.findViewById(R.id.et_search);
        swipeRefresh = root.findViewById(R.id.swipe_refresh);
        emptyView = root.findViewById(R.id.brands_empty_view);
    }

    public static FragmentBrandsBinding inflate(LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_brands, null, false);
    }

    public void setViewModel(BrandsViewModel viewModel) {
        this.viewModel = viewModel;
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // Cleared before reading, so a LiveData change during this pass leaves it true and
        // triggers another pass.
        dirty = false;
        LiveData<Boolean> toggle = viewModel != null ? viewModel.toggleLiveData : null;
        LiveData<Boolean> empty = viewModel != null ? viewModel.getEmptyState() : null;
        // Passing null when there is no view model drops the earlier registration in that slot, so
        // the old LiveData no longer triggers rebinds.
        updateLiveDataRegistration(0, toggle);
        updateLiveDataRegistration(1, empty);
        swipeRefresh.setRefreshing(toggle != null && Boolean.TRUE.equals(toggle.getValue()));
        // GONE covers a false or null value and the no-view-model case, so the empty view shows
        // only on an explicit true.
        emptyView.setVisibility(empty != null && Boolean.TRUE.equals(empty.getValue()) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Either slot changing counts; true asks the base class to schedule a rebind.
        dirty = true;
        return true;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No id is accepted; the view model is given only through setViewModel.
        return false;
    }

    @Override
    public void invalidateAll() {
        dirty = true;
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return dirty;
    }
}
