/*
 * Lists comments for a page or product in a swipe-to-refresh RecyclerView with endless scrolling.
 * The page and product ids come lazily from the fragment arguments built by the companion, the
 * view model owns the pagination, loading flag and adapter, and every load goes through
 * loadComments, which reads the view model's current page at call time. Refresh resets that page
 * to 1 and the scroll listener advances it, each before calling loadComments, so callers must set
 * the page first.
 */
package com.elmerio.controller.fragments.sub.allComments;

import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.lifecycle.ViewModelKt;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.core.screens.main.sub.comments.LoadCommentsBlock;
import app.core.view.recycler.decoration.SpacingItemDecoration;
import com.elmerio.helpers.ViewUtils;
import com.elmerio.optique.databinding.FragmentAllCommentsBinding;

import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class AllCommentsFragment extends Hilt_AllCommentsFragment<FragmentAllCommentsBinding, AllCommentsViewModel> {
    public static final Companion Companion = new Companion(null);
    /**
     * Read from the arguments on first access; 0 when there are no arguments or the key is
     * missing.
     */
    public final Lazy productId;
    /**
     * Likewise read lazily; an empty string when absent.
     */
    public final Lazy pageId;

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

        // Builds the fragment arguments; bits of defaultMask mark the optional values that were omitted
        public static Bundle createArguments(Companion companion, String title, String pageId, Long productId, int defaultMask) {
            // Bit 2 drops pageId and bit 4 drops productId; for example defaultMask 6 yields a
            // bundle holding only the_title.
            if ((defaultMask & 2) != 0) {
                pageId = null;
            }
            if ((defaultMask & 4) != 0) {
                productId = null;
            }
            Intrinsics.checkNotNullParameter(title, "title");
            Bundle bundle = new Bundle();
            // Absent values are left out of the bundle rather than stored, so the lazy readers
            // fall back to 0 and the empty string.
            if (productId != null) {
                bundle.putLong("product_id", productId.longValue());
            }
            if (pageId != null) {
                bundle.putString("page_id", pageId);
            }
            bundle.putString("the_title", title);
            return bundle;
        }
    }

    public AllCommentsFragment() {
        // NONE computes each value without locking, which relies on every read happening on one
        // thread.
        LazyThreadSafetyMode lazyMode = LazyThreadSafetyMode.NONE;
        final class ProductIdInitializer extends Lambda<Long> implements Function0<Long> {
            @Override
            public Long invoke() {
                Bundle arguments = AllCommentsFragment.this.getArguments();
                return arguments != null ? arguments.getLong("product_id", 0L) : 0L;
            }

            public ProductIdInitializer() {
                super(0);
            }
        }
        this.productId = LazyKt.lazy(lazyMode, new ProductIdInitializer());
        final class PageIdInitializer extends Lambda<String> implements Function0<String> {
            @Override
            public String invoke() {
                Bundle arguments = AllCommentsFragment.this.getArguments();
                String pageIdValue = "";
                if (arguments != null) {
                    String string = arguments.getString("page_id", "");
                    if (string != null) {
                        pageIdValue = string;
                    }
                }
                return pageIdValue;
            }

            public PageIdInitializer() {
                super(0);
            }
        }
        this.pageId = LazyKt.lazy(lazyMode, new PageIdInitializer());
    }

    /**
     * Static accessor used by the refresh listener and PaginationScrollListener to reach the
     * shared view model.
     */
    public static final AllCommentsViewModel viewModelOf(AllCommentsFragment allCommentsFragment) {
        return (AllCommentsViewModel) allCommentsFragment.getViewModel();
    }

    @Override
    public void onDestroyViewHook() {
    }

    @Override
    public Class<AllCommentsViewModel> getVModel() {
        return AllCommentsViewModel.class;
    }

    // Launches the comments request for the current page in the view model's scope
    public final void loadComments() {
        AllCommentsViewModel model = (AllCommentsViewModel) getViewModel();
        int currentPage = ((AllCommentsViewModel) getViewModel()).pagination.getCurrentPage();
        String value = (String) this.pageId.getValue();
        long longValue = ((Number) this.productId.getValue()).longValue();
        Objects.requireNonNull(model);
        Intrinsics.checkNotNullParameter(value, "pageId");
        // The coroutine runs in the view model's scope, so it is cancelled when the view model is
        // cleared rather than when this view is destroyed.
        BuildersKt.launch(ViewModelKt.getViewModelScope(model), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoadCommentsBlock(model, value, longValue, currentPage));
    }

    @Override
    public FragmentAllCommentsBinding createBinding() {
        LayoutInflater layoutInflater = getLayoutInflater();
        FragmentAllCommentsBinding d2 = FragmentAllCommentsBinding.inflate(layoutInflater);
        Intrinsics.checkNotNullExpressionValue(d2, "FragmentAllCommentsBinding.inflate(layoutInflater)");
        // The layout's refresh spinner follows the view model's LiveData, which needs an owner.
        d2.setLifecycleOwner(this);
        // Fragment and view model are both bound so the layout can refer to either.
        d2.setFragment(this);
        d2.setViewModel((AllCommentsViewModel) getViewModel());
        return d2;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewReady() {
        RecyclerView rvComment = ((FragmentAllCommentsBinding) getBinding()).rvComment;
        Intrinsics.checkNotNullExpressionValue(rvComment, "binding.rvComment");
        // A set layout manager marks a list already configured for this binding, so the first
        // request, refresh listener, decoration and scroll listener are added once and not stacked
        // again.
        if (rvComment.getLayoutManager() == null) {
            loadComments();
            getBinding().swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    // Refresh restarts from page 1 before loading, discarding the advanced page
                    // count.
                    AllCommentsFragment.viewModelOf(AllCommentsFragment.this).pagination.setCurrentPage(1);
                    AllCommentsFragment.this.loadComments();
                }
            });
            RecyclerView recyclerView = ((FragmentAllCommentsBinding) getBinding()).rvComment;
            LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
            int spacing = ViewUtils.dpToPx(recyclerView, 16.0f);
            // The same 16dp value, converted to pixels, fills all four entries of the spacing
            // array.
            recyclerView.addItemDecoration(new SpacingItemDecoration(new int[]{spacing, spacing, spacing, spacing}));
            recyclerView.setLayoutManager(layoutManager);
            // The listener reads and updates the view model's pagination through this fragment.
            recyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager, layoutManager, this));
        }
    }
}
