package com.elmerio.optique.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The binding the data-binding build makes for fragment_rating (no Android Gradle plugin here):
 * the layout has no variables or expressions, so it holds the root alone.
 */
public class FragmentRatingBinding extends ViewDataBinding {

    public FragmentRatingBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observed fields: nothing to watch.
        super(bindingComponent, root, 0);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no change ever asks for a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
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
        return false;
    }
}
