/*
 * Shows one size guide's HTML description in a WebView. The SizeGuides object is read lazily from
 * the "content_html" argument and falls back to a new SizeGuides. onViewCreated finds web_view
 * through an id-keyed cache, sets up its settings, sends link clicks to UrlOpeningWebViewClient
 * and loads the description. A null description is replaced with an empty one.
 */
package com.elmerio.controller.fragments.sub.productDetails.sizeGuide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elmerio.helpers.ViewUtils;

import com.elmerio.controller.fragments.BaseFragment;
import com.elmerio.model.components.SizeGuides;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SizeGuideDetailsFragment extends BaseFragment {
    /**
     * Id-to-view map, filled on first lookup and emptied when the view is destroyed.
     */
    public HashMap viewCache;
    /**
     * Resolved once per fragment instance by SizeGuideInitializer.
     */
    public final Lazy sizeGuide = LazyKt.lazy(new SizeGuideInitializer(this));

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The same cached lookup as findCachedView in the bottom sheet, written out for the single
        // id used here.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View cachedView = (View) this.viewCache.get(Integer.valueOf(com.elmerio.optique.R.id.web_view));
        if (cachedView == null) {
            View rootView = getView();
            // With no root view there is nothing to search; the null is not put in the cache.
            if (rootView == null) {
                cachedView = null;
            } else {
                cachedView = rootView.findViewById(com.elmerio.optique.R.id.web_view);
                this.viewCache.put(Integer.valueOf(com.elmerio.optique.R.id.web_view), cachedView);
            }
        }
        WebView web_view = (WebView) cachedView;
        WebSettings settings = web_view.getSettings();
        // DOM storage and JavaScript are enabled so that description HTML relying on scripts or
        // web storage can run.
        settings.setDomStorageEnabled(true);
        WebSettings settings2 = web_view.getSettings();
        settings2.setJavaScriptEnabled(true);
        WebSettings settings3 = web_view.getSettings();
        // Replaces the WebView's whole default user agent with this fixed value, so loaded pages
        // see only this string.
        settings3.setUserAgentString("shopapp");
        WebSettings settings4 = web_view.getSettings();
        settings4.setAllowFileAccess(true);
        WebSettings settings5 = web_view.getSettings();
        // The wide viewport lets the page's own viewport settings control the layout width.
        settings5.setUseWideViewPort(true);
        // Links in the description do not navigate inside this WebView; the client passes them on.
        web_view.setWebViewClient(new UrlOpeningWebViewClient(web_view));
        String description = ((SizeGuides) this.sizeGuide.getValue()).getDescription();
        if (description == null) {
            description = "";
        }
        ViewUtils.loadHtml(web_view, description);
    }

    /**
     * Supplies the value of the sizeGuide lazy property from the fragment's arguments.
     */
    public static final class SizeGuideInitializer extends Lambda<SizeGuides> implements Function0<SizeGuides> {
        public final SizeGuideDetailsFragment fragment;

        public SizeGuideInitializer(SizeGuideDetailsFragment sizeGuideDetailsFragment) {
            super(0);
            this.fragment = sizeGuideDetailsFragment;
        }

        @Override
        public SizeGuides invoke() {
            Bundle arguments = this.fragment.getArguments();
            SizeGuides sizeGuides = (SizeGuides) ViewUtils.unwrap(arguments != null ? arguments.getSerializable("content_html") : null);
            // A null result becomes a new SizeGuides, so getDescription can always be called on
            // the value.
            if (sizeGuides != null) {
                return sizeGuides;
            }
            return new SizeGuides();
        }
    }

    @Override
    public void clearViews() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.elmerio.optique.R.layout.fragment_size_guide_details, container, false);
    }
}
