/*
 * Fetches a cart through a new CartRepository on each call and passes every result it emits to
 * whatever responseCallback holds at that moment. The observation is bound to the given lifecycle
 * owner, so deliveries stop once that owner is destroyed, and each call adds one more observer.
 */
package com.elmerio.controller.fragments.restaurant.menu;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.elmerio.model.CartModel;
import com.elmerio.model.ResponseListModel;

import app.core.common.results.AnalyticsResult;
import app.core.repository.CartRepository;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class MenuViewModel extends ViewModel {

    public ResponseListModel<CartModel> cartResponse;
    /**
     * This is read on every emission rather than captured when the fetch starts, so it can be set
     * or replaced later; while it is null, results are dropped.
     */
    public Function1<? super AnalyticsResult<?>, Unit> responseCallback;

    public final void fetchCart(LifecycleOwner lifecycleOwner, int mode, long id) {
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        // Only mode and id vary; every other request argument is a fixed constant or an empty
        // list.
        new CartRepository().request(mode, id, 0L, 1, 0L, "", "", null, new ArrayList<>(), true, "").observe(lifecycleOwner, new Observer() {
            @Override
            public void onChanged(Object obj) {
                AnalyticsResult<?> analyticsResult = (AnalyticsResult<?>) obj;
                Function1<? super AnalyticsResult<?>, Unit> callback = MenuViewModel.this.responseCallback;
                if (callback != null) {
                    Intrinsics.checkNotNullExpressionValue(analyticsResult, "theResponse");
                    Unit result = callback.invoke(analyticsResult);
                }
            }
        });
    }
}
