/*
 * Runs page requests through ApiRepository and hands each result to one replaceable callback. It
 * also keeps the fragment's root view, so that view outlives a single onCreateView call.
 */
package com.elmerio.controller.fragments.sub.pageInfo;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import app.core.common.results.AnalyticsResult;

import g.a.s.ApiRepository;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class PageViewViewModel extends ViewModel {
    public Function1<? super AnalyticsResult<?>, Unit> responseCallback;
    public View rootView;

    public final void submitComment(int type, LifecycleOwner lifecycleOwner, String pageId, String comment) {
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        Intrinsics.checkNotNullParameter(pageId, "pageId");
        Intrinsics.checkNotNullParameter(comment, "comment");
        // Each call builds a new repository and ties a new observer to the given owner, so
        // repeated calls add more observers; the trailing 3 and 1 are passed as they stand.
        new ApiRepository().request(type, pageId, comment, 3, 1).observe(lifecycleOwner, new ResponseObserver());
    }

    public final class ResponseObserver implements Observer<AnalyticsResult<? extends Object>> {
        public ResponseObserver() {
        }

        @Override
        public void onChanged(AnalyticsResult<? extends Object> analyticsResult) {
            // The callback is read at delivery time, so a later reassignment receives results
            // still to come, and a null callback drops them.
            Function1<? super AnalyticsResult<?>, Unit> callback = PageViewViewModel.this.responseCallback;
            if (callback != null) {
                // A null posted result fails here instead of reaching the callback.
                Intrinsics.checkNotNullExpressionValue(analyticsResult, "theResponse");
                callback.invoke(analyticsResult);
            }
        }
    }
}
