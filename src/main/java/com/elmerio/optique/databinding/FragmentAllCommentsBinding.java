/*
 * Connects the all-comments screen's views to its view model. The constructor looks up the list
 * and the spinner by id. setViewModel marks the binding dirty and asks for a rebind.
 * executeBindings then observes toggleLiveData in slot 0, gives the list the view model's adapter
 * and sets the spinner from the current value. Each later change of that LiveData reaches
 * onFieldChange, which marks the binding dirty again so the next pass reads the new value.
 * setFragment only stores the fragment; no binding step reads it.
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

import com.elmerio.controller.fragments.sub.allComments.AllCommentsFragment;
import com.elmerio.controller.fragments.sub.allComments.AllCommentsViewModel;
import com.elmerio.optique.R;

/**
 * The binding the data-binding build makes for fragment_all_comments (no Android Gradle plugin
 * here): the list, whose adapter is viewModel.commentsAdapter, and the refresh spinner on
 * viewModel.toggleLiveData.
 */
public class FragmentAllCommentsBinding extends ViewDataBinding {
    public final RecyclerView rvComment;
    public final SwipeRefreshLayout swipeRefresh;
    private AllCommentsFragment fragment;
    private AllCommentsViewModel viewModel;
    private boolean dirty = true;

    public FragmentAllCommentsBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observable slots; executeBindings uses slot 0 for toggleLiveData.
        super(bindingComponent, root, 1);
        rvComment = root.findViewById(R.id.rv_comment);
        swipeRefresh = root.findViewById(R.id.swipe_refresh);
    }

    public static FragmentAllCommentsBinding inflate(LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_all_comments, null, false);
    }

    public void setFragment(AllCommentsFragment fragment) {
        this.fragment = fragment;
    }

    public void setViewModel(AllCommentsViewModel viewModel) {
        this.viewModel = viewModel;
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // Cleared before reading, so a change that arrives during this pass sets it true again and
        // is not lost.
        dirty = false;
        LiveData<Boolean> toggle = viewModel != null ? viewModel.toggleLiveData : null;
        // Passing null when there is no view model drops the earlier registration, so an old
        // LiveData stops causing rebinds.
        updateLiveDataRegistration(0, toggle);
        // The identity check avoids setting the same adapter again, which would make RecyclerView
        // recreate its views; with no view model the list keeps its adapter.
        if (viewModel != null && rvComment.getAdapter() != viewModel.commentsAdapter) rvComment.setAdapter(viewModel.commentsAdapter);
        // A null or false value, or no view model, stops the spinner.
        swipeRefresh.setRefreshing(toggle != null && Boolean.TRUE.equals(toggle.getValue()));
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning true makes the base class schedule executeBindings for any change in slot 0.
        dirty = true;
        return true;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable id is accepted, so the view model and fragment can only be given through
        // their setters.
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
