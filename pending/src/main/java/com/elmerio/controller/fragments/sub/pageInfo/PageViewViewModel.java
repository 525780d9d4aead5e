package com.elmerio.controller.fragments.sub.pageInfo;

import android.view.View;

import g.a.q.m.AnalyticsResult;
import g.a.s.ApiRepository;

import k0.r.LifecycleOwner;
import k0.r.Observer;
import k0.r.ViewModel;

import q0.Unit;
import q0.s.a.Function1;
import q0.s.b.Intrinsics;

/**
 * Holds the root view and response callback so they survive the fragment's view recreation.
 */
public final class PageViewViewModel extends ViewModel {
    public Function1<? super AnalyticsResult<?>, Unit> responseCallback;
    public View rootView;

    /**
     * Each call starts a new request whose results stay observed until the owner is destroyed.
     */
    public final void submitComment(int type, LifecycleOwner lifecycleOwner, String pageId, String comment) {
        Intrinsics.e(lifecycleOwner, "lifecycleOwner");
        Intrinsics.e(pageId, "pageId");
        Intrinsics.e(comment, "comment");
        ApiRepository.request(new ApiRepository(), type, pageId, comment, 3, 0, 16).observe(lifecycleOwner, new ResponseObserver());
    }

    public final class ResponseObserver implements Observer<AnalyticsResult<? extends Object>> {
        public ResponseObserver() {
        }

        @Override
        public void onChanged(AnalyticsResult<? extends Object> analyticsResult) {
            Function1<? super AnalyticsResult<?>, Unit> callback = PageViewViewModel.this.responseCallback;
            // Results that arrive while no callback is set are dropped, not queued.
            if (callback != null) {
                Intrinsics.d(analyticsResult, "theResponse");
                callback.invoke(analyticsResult);
            }
        }
    }
}
