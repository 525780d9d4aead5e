/*
 * Keeps what must outlive a categories view: the inflated root view and the callback that receives
 * category results. loadCategories calls getCategories with 1 and forwards each emitted result to
 * that callback.
 */
package com.elmerio.controller.fragments.main.categories;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import app.core.common.results.AnalyticsResult;
import app.core.network.CategoriesApi;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CategoriesViewModel extends ViewModel {
    public Function1<? super AnalyticsResult<?>, Unit> responseCallback;
    public View rootView;

    /**
     * Each call adds a new observer tied to the given owner; results arriving while
     * responseCallback is null are dropped.
     */
    public final void loadCategories(LifecycleOwner lifecycleOwner) {
        new CategoriesApi().getCategories(1).observe(lifecycleOwner, new Observer() {
            @Override
            public void onChanged(Object o) {
                AnalyticsResult result = (AnalyticsResult) o;
                Function1 callback = CategoriesViewModel.this.responseCallback;
                if (callback != null) {
                    callback.invoke(result);
                }
            }
        });
    }
}
