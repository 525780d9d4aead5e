/*
 * Shows an information page, made up of a WebView, a comments list and a send-comment cell, for
 * the page id passed in the arguments. The inflated root view is kept in PageViewViewModel, so
 * onCreateView returns that same view while it is kept. onViewCreated does its setup only while
 * the comments list has no layout manager. Setup configures the WebView and the list, wires the
 * click handlers, registers PageResponseHandler as the view model's response callback and then
 * starts two requests for the page. Views are looked up by id through getCachedView, whose cache
 * is emptied when the view is destroyed.
 */
package com.elmerio.controller.fragments.sub.pageInfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elmerio.controller.fragments.BaseFragment;
import com.elmerio.controller.fragments.sub.productDetails.views.commentsComponents.SendCommentCell;
import com.elmerio.model.enums.FragmentFunctionType;
import com.elmerio.optique.R;
import com.elmerio.widgets.ElmerioTextView;

import g.a.a.a.b.b.r.CommentsAdapter;
import g.a.a.a.b.h.PageResponseHandler;
import g.a.a.a.b.h.SendCommentHandler;
import g.a.a.a.b.h.ShowAllClickListener;
import g.a.a.a.b.h.SignInClickHandler;
import app.core.events.AnalyticsTracker;
import app.core.view.recycler.decoration.SpacingItemDecoration;
import com.elmerio.helpers.ViewUtils;
import com.elmerio.settings.AppSettingsHolder2;

import java.util.HashMap;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PageInfoFragment extends BaseFragment {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Maps view ids to found views; it is created on the first lookup and emptied in clearViews
     * and onDestroyView.
     */
    public HashMap viewCache;
    /**
     * Each lazy holder computes its value on first access and returns that same value afterwards.
     */
    public final Lazy commentsAdapter = LazyKt.lazy(CommentsAdapterFactory.INSTANCE);
    public final Lazy pageId = LazyKt.lazy(new PageIdProvider());
    public final Lazy viewModel = LazyKt.lazy(new PageViewModelProvider());

    final class PageIdProvider extends Lambda<String> implements Function0<String> {
        PageIdProvider() {
            super(0);
        }

        @Override
        public String invoke() {
            // Null when the fragment has no arguments or no "page_id" entry; callers then skip the
            // page requests.
            Bundle arguments = PageInfoFragment.this.getArguments();
            return arguments != null ? arguments.getString("page_id") : null;
        }
    }

    final class PageViewModelProvider extends Lambda<PageViewViewModel> implements Function0<PageViewViewModel> {
        PageViewModelProvider() {
            super(0);
        }

        @Override
        public PageViewViewModel invoke() {
            // Scoped to this fragment, so the first access must come while it is attached; in this
            // class that first access is in onCreateView.
            ViewModel theViewModel = new ViewModelProvider(PageInfoFragment.this).get(PageViewViewModel.class);
            Intrinsics.checkNotNullExpressionValue(theViewModel, "ViewModelProvider(this).\u2026iewViewModel::class.java)");
            return (PageViewViewModel) theViewModel;
        }
    }

    @Override
    public void clearViews() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns null when the fragment has no view. A null result from findViewById is stored too,
     * but it reads as a miss, so that id is searched again on the next call.
     */
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    public final String getPageId() {
        return (String) this.pageId.getValue();
    }

    public final CommentsAdapter getCommentsAdapter() {
        return (CommentsAdapter) this.commentsAdapter.getValue();
    }

    public final PageViewViewModel getViewModel() {
        return (PageViewViewModel) this.viewModel.getValue();
    }

    /**
     * Builds only the arguments bundle, which the caller attaches to the fragment; the "page_id"
     * key must match the one PageIdProvider reads.
     */
    public static final Bundle newInstance(String title, String pageId) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(pageId, "pageId");
        Bundle bundle = new Bundle();
        bundle.putString("the_title", title);
        bundle.putString("page_id", pageId);
        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // Reuses the view kept in the ViewModel, so the page is inflated only once per fragment.
        if (getViewModel().rootView == null) {
            getViewModel().rootView = layoutInflater.inflate(R.layout.fragment_page_info, viewGroup, false);
        }
        return getViewModel().rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The root view survives in the view model, but the cache is dropped so later lookups
        // search the current view again.
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The kept view holds this activity's context: a new activity (a rotation) inflates and
        // sets up its own.
        getViewModel().rootView = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 100 with result -1, which is Activity.RESULT_OK; any other result is
        // ignored.
        if (requestCode == 100 && resultCode == -1) {
            // Tells the host the profile changed, then refreshes the send-comment cell and the
            // comments.
            if (this.callback != null) {
                this.callback.onFragmentFunction(FragmentFunctionType.UpdateProfile, null);
            }
            ((SendCommentCell) getCachedView(R.id.view_send_comment)).refreshState();
            ((RecyclerView) getCachedView(R.id.rv_comment)).removeAllViews();
            // Together with removeAllViews just above, this makes every comment row bind again.
            getCommentsAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each return to the page counts as a screen view.
        AnalyticsTracker.trackScreen("PageInfoFragment", "page_screen");
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        RecyclerView recyclerView = (RecyclerView) getCachedView(R.id.rv_comment);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "rv_comment");
        // A reused root view already has its layout manager, so this block runs once per kept
        // view. Running it again would add another item decoration, more click handlers and
        // duplicate page requests.
        if (recyclerView.getLayoutManager() == null) {
            AppSettingsHolder2 theSettingsHolder = AppSettingsHolder2.INSTANCE;
            AppSettingsHolder2 theInstance = AppSettingsHolder2.getInstance();
            Context context = requireContext();
            Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
            // A null feedback setting counts as disabled and hides the send-comment cell.
            if (!Intrinsics.areEqual(theInstance.getSettings(context).isPageFeedbackEnabled(), Boolean.TRUE)) {
                SendCommentCell sendCommentCell = (SendCommentCell) getCachedView(R.id.view_send_comment);
                Intrinsics.checkNotNullExpressionValue(sendCommentCell, "view_send_comment");
                ViewUtils.setGone(sendCommentCell, true);
            } else {
                SendCommentCell sendCommentCell2 = (SendCommentCell) getCachedView(R.id.view_send_comment);
                Intrinsics.checkNotNullExpressionValue(sendCommentCell2, "view_send_comment");
                ViewUtils.setGone(sendCommentCell2, false);
            }
            WebView webView = (WebView) getCachedView(R.id.web_view);
            Intrinsics.checkNotNullExpressionValue(webView, "web_view");
            // All four settings go to the same WebView; after the first lookup each later one is
            // served from the view cache.
            WebSettings settings = webView.getSettings();
            Intrinsics.checkNotNullExpressionValue(settings, "web_view.settings");
            settings.setDomStorageEnabled(true);
            WebView webView2 = (WebView) getCachedView(R.id.web_view);
            Intrinsics.checkNotNullExpressionValue(webView2, "web_view");
            WebSettings settings2 = webView2.getSettings();
            Intrinsics.checkNotNullExpressionValue(settings2, "web_view.settings");
            settings2.setJavaScriptEnabled(true);
            WebView webView3 = (WebView) getCachedView(R.id.web_view);
            Intrinsics.checkNotNullExpressionValue(webView3, "web_view");
            WebSettings settings3 = webView3.getSettings();
            Intrinsics.checkNotNullExpressionValue(settings3, "web_view.settings");
            settings3.setLoadsImagesAutomatically(true);
            WebView webView4 = (WebView) getCachedView(R.id.web_view);
            Intrinsics.checkNotNullExpressionValue(webView4, "web_view");
            WebSettings settings4 = webView4.getSettings();
            Intrinsics.checkNotNullExpressionValue(settings4, "web_view.settings");
            // Mode 1 is MIXED_CONTENT_NEVER_ALLOW, so no HTTP content loads inside HTTPS
            // pages.
            settings4.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            RecyclerView recyclerView2 = (RecyclerView) getCachedView(R.id.rv_comment);
            // A fixed size lets the list skip relayout when items change; up to 20 off-screen rows
            // are kept before recycling.
            recyclerView2.setHasFixedSize(true);
            recyclerView2.setItemViewCacheSize(20);
            // The same 10 dp value fills all four entries of the spacing array.
            int spacing = ViewUtils.dpToPx(recyclerView2, 10.0f);
            recyclerView2.addItemDecoration(new SpacingItemDecoration(new int[]{spacing, spacing, spacing, spacing}, 1));
            recyclerView2.setLayoutManager(new LinearLayoutManager(recyclerView2.getContext()));
            recyclerView2.setAdapter(getCommentsAdapter());
            ElmerioTextView elmerioTextView = (ElmerioTextView) getCachedView(R.id.tv_section_title);
            Intrinsics.checkNotNullExpressionValue(elmerioTextView, "tv_section_title");
            ViewUtils.applyFont(elmerioTextView, Typeface.BOLD);
            ((ElmerioTextView) getCachedView(R.id.tv_section_title)).setTextColor(ViewUtils.getPrimaryColor());
            getCachedView(R.id.separator_line).setBackgroundColor(ViewUtils.getPrimaryColor());
            ((SendCommentCell) getCachedView(R.id.view_send_comment)).setArgOnClickSend$app_automation_appRelease(new SendCommentHandler(this));
            ((SendCommentCell) getCachedView(R.id.view_send_comment)).setArgOnSignClick$app_automation_appRelease(new SignInClickHandler(this));
            ((ElmerioTextView) getCachedView(R.id.tv_show_all)).setOnClickListener(new ShowAllClickListener(this));
            // The callback is set before the requests start, since responses that arrive while it
            // is null are dropped.
            getViewModel().responseCallback = new PageResponseHandler(this);
            String pageId2 = getPageId();
            if (pageId2 != null) {
                // Two requests, types 3 and 4, are sent, each with empty comment text; both are
                // skipped when there is no page id.
                getViewModel().submitComment(3, this, pageId2, "");
            }
            String pageId3 = getPageId();
            if (pageId3 != null) {
                getViewModel().submitComment(4, this, pageId3, "");
            }
        }
    }
}
