/*
 * Keeps the comments screen state that outlives the fragment's view: pagination shared with the
 * fragment and scroll listener, a loading flag and the list adapter, with the API service and
 * repository supplied by Hilt injection.
 */
package com.elmerio.controller.fragments.sub.allComments;

import com.elmerio.model.components.Pagination;
import com.elmerio.utils.BaseViewModel;

import app.core.components.result.MainRepository;
import app.core.data.services.api.ApiService;

import dagger.hilt.android.lifecycle.HiltViewModel;

import g.a.a.a.b.b.r.CommentsAdapter;

import javax.inject.Inject;

import kotlin.jvm.internal.Intrinsics;

@HiltViewModel
public final class AllCommentsViewModel extends BaseViewModel {

    public final MainRepository mainRepository;
    public final ApiService service;
    public Pagination pagination;
    /**
     * Set true by the scroll listener before it loads more, and reported back through that
     * listener's isLoading.
     */
    public boolean loading;
    public final CommentsAdapter commentsAdapter;

    @Inject
    public AllCommentsViewModel(ApiService apiService, MainRepository mainRepository) {
        Intrinsics.checkNotNullParameter(apiService, "service");
        Intrinsics.checkNotNullParameter(mainRepository, "mainRepository");
        this.mainRepository = mainRepository;
        this.service = apiService;
        this.pagination = new Pagination();
        this.commentsAdapter = new CommentsAdapter();
    }
}
