/*
 * Drives endless scrolling for the comments list by answering the base listener's questions from
 * the shared view model and advancing the page when more is needed.
 */
package com.elmerio.controller.fragments.sub.allComments;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.elmerio.model.components.Pagination;

import app.core.common.EndlessScrollListener;

public final class PaginationScrollListener extends EndlessScrollListener {

    public final AllCommentsFragment fragment;

    public PaginationScrollListener(LinearLayoutManager layoutManager, LinearLayoutManager layoutManager2, AllCommentsFragment allCommentsFragment) {
        super(layoutManager2);
        this.fragment = allCommentsFragment;
    }

    @Override
    public boolean isLastPage() {
        // A null next value marks the last page.
        return AllCommentsFragment.viewModelOf(this.fragment).pagination.getNext() == null;
    }

    @Override
    public boolean isLoading() {
        return AllCommentsFragment.viewModelOf(this.fragment).loading;
    }

    @Override
    public void loadMore() {
        AllCommentsFragment.viewModelOf(this.fragment).loading = true;
        Pagination pagination = AllCommentsFragment.viewModelOf(this.fragment).pagination;
        // The page is advanced before loadComments reads it, so being on page 2 leads to a request
        // for page 3.
        pagination.setCurrentPage(pagination.getCurrentPage() + 1);
        this.fragment.loadComments();
    }
}
