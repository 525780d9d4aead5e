package com.elmerio.controller.fragments.sub.allComments;

import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.core.databinding.FragmentAllCommentsBinding;
import app.core.screens.main.sub.comments.LoadCommentsBlock;
import app.core.utils.ViewUtils;
import app.core.widgets.recycler.decoration.SpacingItemDecoration;

import java.util.Objects;

import k0.l.e;

import q0.c;
import q0.d;
import q0.s.b.f;

/**
 * Lists the comments of a page or product, with pull-to-refresh and paging. Its arguments are
 * built by Companion.createArguments.
 */
public final class AllCommentsFragment extends Hilt_AllCommentsFragment {
    public static final Companion Companion = new Companion(null);
    public final c productId;
    public final c pageId;

    public static final class Companion {
        public Companion(q0.s.b.c marker) {
        }

        // Builds the fragment arguments; bits of defaultMask mark the optional values that were omitted
        public static Bundle createArguments(Companion companion, String title, String pageId, Long productId, int defaultMask) {
            // Bit 2 drops pageId and bit 4 drops productId, so neither is written to the bundle.
            // The title is always written; defaultMask 6 gives a bundle holding only "the_title".
            if ((defaultMask & 2) != 0) {
                pageId = null;
            }
            if ((defaultMask & 4) != 0) {
                productId = null;
            }
            q0.s.b.e.e(title, "title");
            Bundle bundle = new Bundle();
            // An absent key reads back in this fragment as 0 or "", so leaving a value out loads
            // the same as passing 0 or "".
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
        d dVar = d.NONE;
        final class ProductIdInitializer extends f implements q0.s.a.a<Long> {
            @Override
            public Long a() {
                Bundle arguments = AllCommentsFragment.this.getArguments();
                // With no arguments or no key, the product id is 0.
                return arguments != null ? arguments.getLong("product_id", 0L) : 0L;
            }

            public ProductIdInitializer() {
                super(0);
            }
        }
        this.productId = g.u.c.a.S(dVar, new ProductIdInitializer());
        final class PageIdInitializer extends f implements q0.s.a.a<String> {
            @Override
            public String a() {
                Bundle arguments = AllCommentsFragment.this.getArguments();
                // Falls back to "" when there are no arguments or no stored string, so pageId
                // never yields null to loadComments.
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
        this.pageId = g.u.c.a.S(dVar, new PageIdInitializer());
    }

    public static final AllCommentsViewModel viewModelOf(AllCommentsFragment allCommentsFragment) {
        return (AllCommentsViewModel) allCommentsFragment.getViewModel();
    }

    @Override
    public void clearViewCache() {
    }

    @Override
    public Class<AllCommentsViewModel> getViewModelClass() {
        return AllCommentsViewModel.class;
    }

    // Launches the comments request for the current page in the view model's scope
    public final void loadComments() {
        AllCommentsViewModel model = (AllCommentsViewModel) getViewModel();
        // The page comes from the view model's pagination. The refresh listener resets it to 1 and
        // PaginationScrollListener advances it before calling here.
        int currentPage = ((AllCommentsViewModel) getViewModel()).pagination.getCurrentPage();
        String value = (String) this.pageId.getValue();
        long longValue = ((Number) this.productId.getValue()).longValue();
        Objects.requireNonNull(model);
        q0.s.b.e.e(value, "pageId");
        g.u.c.a.R(k0.o.a.f(model), null, null, new LoadCommentsBlock(model, value, longValue, currentPage, null), 3, null);
    }

    @Override
    public k0.b0.a inflateBinding() {
        LayoutInflater layoutInflater = getLayoutInflater();
        // Reads a static field so the binding class is initialized before inflating
        int staticInit = FragmentAllCommentsBinding.STATIC_INIT;
        k0.l.c defaultComponent = e.a;
        FragmentAllCommentsBinding d2 = (FragmentAllCommentsBinding) ViewDataBinding.i(layoutInflater, com.elmerio.optique.R.layout.fragment_all_comments, null, false, null);
        q0.s.b.e.d(d2, "FragmentAllCommentsBinding.inflate(layoutInflater)");
        d2.setFragment(this);
        d2.setViewModel((AllCommentsViewModel) getViewModel());
        return d2;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void setupViews() {
        RecyclerView rvComment = ((FragmentAllCommentsBinding) getBinding()).rvComment;
        q0.s.b.e.d(rvComment, "binding.rvComment");
        // A layout manager is attached only inside this block, so a second setupViews on the same
        // binding skips it. That avoids a second load and stacking another decoration and scroll
        // listener.
        if (rvComment.getLayoutManager() == null) {
            loadComments();
            ((FragmentAllCommentsBinding) getBinding()).swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.h() {
                @Override
                public final void onRefresh() {
                    // A refresh restarts from page 1 before loading.
                    AllCommentsFragment.viewModelOf(AllCommentsFragment.this).pagination.setCurrentPage(1);
                    AllCommentsFragment.this.loadComments();
                }
            });
            RecyclerView recyclerView = ((FragmentAllCommentsBinding) getBinding()).rvComment;
            LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
            // The same 16dp value is used for all four spacing entries.
            int spacing = ViewUtils.dpToPx(recyclerView, 16.0f);
            recyclerView.g(new SpacingItemDecoration(new int[]{spacing, spacing, spacing, spacing}));
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.h(new PaginationScrollListener(layoutManager, layoutManager, this));
        }
    }
}
