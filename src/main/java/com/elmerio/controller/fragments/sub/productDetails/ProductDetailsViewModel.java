/*
 * Holds state for the product-details screen that must outlive a fragment view: the two child
 * fragments, the loaded ProductDetails and the inflated root view. observeDetails starts a
 * coroutine-backed LiveData load for a product id, using the primary or the secondary loader. Each
 * emitted result goes to onResponseCallback while the given lifecycle owner is active. The
 * callback is read at every emission, so it can be set or replaced after observing starts.
 */
package com.elmerio.controller.fragments.sub.productDetails;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import androidx.lifecycle.CoroutineLiveDataKt;

import app.core.common.results.AnalyticsResult;
import app.core.network.ListRequest;
import app.core.requests.PrimaryDetailsLoader;
import app.core.requests.SecondaryDetailsLoader;

import com.elmerio.controller.fragments.sub.productDetails.subControllers.CommentsAndOffersFragment;
import com.elmerio.controller.fragments.sub.productDetails.subControllers.ProductInfoFragment;
import com.elmerio.model.components.ProductDetails;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.Dispatchers;

public final class ProductDetailsViewModel extends ViewModel {
    public ProductInfoFragment productInfoFragment;
    public CommentsAndOffersFragment commentsAndOffersFragment;
    public ProductDetails productDetails;
    public View rootView;

    /**
     * When this is null, results are dropped.
     */
    public Function1<? super AnalyticsResult<?>, Unit> onResponseCallback;

    /**
     * Throws if read before a child fragment has been assigned; getProductInfoFragment behaves the
     * same way.
     */
    public final CommentsAndOffersFragment getCommentsAndOffersFragment() {
        CommentsAndOffersFragment commentsAndOffersFragment = this.commentsAndOffersFragment;
        if (commentsAndOffersFragment != null) {
            return commentsAndOffersFragment;
        }
        Intrinsics.throwUninitializedPropertyAccessException("commentsAndOffersFragment");
        throw null;
    }

    public final ProductInfoFragment getProductInfoFragment() {
        ProductInfoFragment productInfoFragment = this.productInfoFragment;
        if (productInfoFragment != null) {
            return productInfoFragment;
        }
        Intrinsics.throwUninitializedPropertyAccessException("productInfoFragment");
        throw null;
    }

    /**
     * Each call creates a new LiveData and a new observer, so calling twice runs two loads that
     * both deliver to the same callback.
     */
    public final void observeDetails(LifecycleOwner lifecycleOwner, long id, boolean primary) {
        Intrinsics.checkNotNullParameter(lifecycleOwner, "viewLifecycleOwner");
        if (primary) {
            // The 5000 ms timeout keeps the loader running for five seconds after the last
            // observer becomes inactive before it is cancelled, so a brief stop does not restart
            // the load.
            LiveData liveData = CoroutineLiveDataKt.liveData(Dispatchers.getMain(), 5000L, new PrimaryDetailsLoader(new ListRequest(), id));
            Observer observer = new Observer() {
                @Override
                public void onChanged(Object obj) {
                    AnalyticsResult<?> analyticsResult = (AnalyticsResult) obj;
                    Function1<? super AnalyticsResult<?>, Unit> callback = ProductDetailsViewModel.this.onResponseCallback;
                    if (callback != null) {
                        Intrinsics.checkNotNullExpressionValue(analyticsResult, "theResponse");
                        callback.invoke(analyticsResult);
                    }
                }
            };
            // The observer is removed automatically when lifecycleOwner is destroyed.
            liveData.observe(lifecycleOwner, observer);
            return;
        }
        // Any primary value of false takes the secondary loader with the same id and the same
        // callback routing.
        LiveData liveData2 = CoroutineLiveDataKt.liveData(Dispatchers.getMain(), 5000L, new SecondaryDetailsLoader(new ListRequest(), id));
        Observer observer2 = new Observer() {
            @Override
            public void onChanged(Object obj) {
                AnalyticsResult<?> analyticsResult = (AnalyticsResult) obj;
                Function1<? super AnalyticsResult<?>, Unit> callback = ProductDetailsViewModel.this.onResponseCallback;
                if (callback != null) {
                    Intrinsics.checkNotNullExpressionValue(analyticsResult, "theResponse");
                    callback.invoke(analyticsResult);
                }
            }
        };
        liveData2.observe(lifecycleOwner, observer2);
    }
}
