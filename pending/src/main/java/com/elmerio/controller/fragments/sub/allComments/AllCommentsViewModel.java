package com.elmerio.controller.fragments.sub.allComments;

import com.elmerio.model.components.Pagination;
import com.elmerio.utils.BaseViewModel;

import app.core.components.result.MainRepository;
import app.core.data.services.api.ApiService;
import app.core.screens.main.sub.comments.CommentsConverter;

import q0.s.b.e;

public final class AllCommentsViewModel extends BaseViewModel {

    public final MainRepository mainRepository;
    public final ApiService service;
    public Pagination pagination;
    /**
     * Set by PaginationScrollListener.loadMore and read back through its isLoading.
     */
    public boolean loading;
    public final CommentsConverter commentsConverter;

    public AllCommentsViewModel(ApiService apiService, MainRepository mainRepository) {
        e.e(apiService, "service");
        e.e(mainRepository, "mainRepository");
        this.mainRepository = mainRepository;
        this.service = apiService;
        // Paging starts from this default state. The fragment's refresh sets the page to 1 and
        // loadMore adds one per call.
        this.pagination = new Pagination(0, 0, null, 7, null);
        this.commentsConverter = new CommentsConverter();
    }
}
