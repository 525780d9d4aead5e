/*
 * Holds the rating-details views, each found by id in the constructor, and the rating value. It
 * registers no observable slots, its rebind methods do nothing and it never reports pending
 * bindings. So storing a rating changes no view, and the screen fills the views itself.
 */
package com.elmerio.optique.databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elmerio.model.OrderDetailsRating;
import com.elmerio.optique.R;
import com.elmerio.view.stepperRating.StepperView;
import com.facebook.shimmer.ShimmerFrameLayout;

/**
 * The binding the data-binding build makes for fragment_rating_details (no Android Gradle plugin
 * here): its views by id and the variable rating, which no expression reads.
 */
public class FragmentRatingDetailsBinding extends ViewDataBinding {
    public final SwipeRefreshLayout swipeRefresh;
    public final ShimmerFrameLayout shimmer;
    public final ConstraintLayout contentLayout;
    public final StepperView viewStepper;
    public final RecyclerView recyclerView;
    public final WebView webView;
    /**
     * Public and mutable, so it can be set through setRating or written directly; either way
     * nothing rebinds.
     */
    public OrderDetailsRating rating;

    public FragmentRatingDetailsBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observable slots, so onFieldChange is never called for LiveData or observable
        // fields.
        super(bindingComponent, root, 0);
        swipeRefresh = root.findViewById(R.id.swipe_refresh);
        shimmer = root.findViewById(R.id.shimmer);
        contentLayout = root.findViewById(R.id.content_layout);
        viewStepper = root.findViewById(R.id.view_stepper);
        recyclerView = root.findViewById(R.id.recycler_view);
        webView = root.findViewById(R.id.web_view);
    }

    /**
     * Only stores the value; invalidateAll is empty, so no rebind follows.
     */
    public void setRating(OrderDetailsRating rating) {
        this.rating = rating;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every id is refused, so the rating can be given only through setRating or the field.
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false, so executePendingBindings finds nothing to run.
        return false;
    }
}
