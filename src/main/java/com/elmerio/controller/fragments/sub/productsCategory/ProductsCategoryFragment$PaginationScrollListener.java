/*
 * Supplies the endless-scroll hooks for the product grid. The next page counts as unavailable when
 * the view model's pagination has no next value, and a load counts as in flight while the view
 * model's loading flag is set. loadMore sets that flag, advances the page and asks the fragment to
 * fetch with its current sort.
 */
package com.elmerio.controller.fragments.sub.productsCategory;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.core.common.EndlessScrollListener;

import com.elmerio.model.components.Pagination;

public final class ProductsCategoryFragment$PaginationScrollListener extends EndlessScrollListener {
    public final ProductsCategoryFragment fragment;

    /**
     * The second layout manager and the threshold i go to EndlessScrollListener; setupRecyclerView
     * passes the same grid manager twice and 20 as the threshold.
     */
    public ProductsCategoryFragment$PaginationScrollListener(StaggeredGridLayoutManager staggeredGridLayoutManager, StaggeredGridLayoutManager staggeredGridLayoutManager2, int i, ProductsCategoryFragment productsCategoryFragment) {
        super(staggeredGridLayoutManager2, i);
        this.fragment = productsCategoryFragment;
    }

    @Override
    public boolean isLastPage() {
        ProductsCategoryFragment productsCategoryFragment = this.fragment;
        ProductsCategoryFragment.ArgsBuilder argsBuilder = ProductsCategoryFragment.companion;
        return productsCategoryFragment.getViewModel().pagination.getNext() == null;
    }

    @Override
    public boolean isLoading() {
        ProductsCategoryFragment productsCategoryFragment = this.fragment;
        ProductsCategoryFragment.ArgsBuilder argsBuilder = ProductsCategoryFragment.companion;
        return productsCategoryFragment.getViewModel().loading;
    }

    @Override
    public void loadMore() {
        ProductsCategoryFragment productsCategoryFragment = this.fragment;
        ProductsCategoryFragment.ArgsBuilder argsBuilder = ProductsCategoryFragment.companion;
        // The flag is raised before the request is made, so isLoading already reports true and
        // blocks a second loadMore while this page is pending.
        productsCategoryFragment.getViewModel().loading = true;
        Pagination pagination = this.fragment.getViewModel().pagination;
        // The shared Pagination object is advanced in place, for example from page 1 to 2.
        // loadProducts receives that same object, so the view model's pagination always reflects
        // the page being requested.
        pagination.setCurrentPage(pagination.getCurrentPage() + 1);
        ProductsCategoryFragment currentFragment = this.fragment;
        currentFragment.loadProducts(currentFragment.getSortId(), currentFragment.getViewModel().pagination);
    }
}
