/*
 * Shows registration as a web page inside a WebVuw, loaded from the app's base URL followed by
 * "/login?form=registration". Pulling to refresh reloads the page. Events the page posts through
 * the "Android" JavaScript interface go to a WebEventHandler bound to this fragment and its
 * WebVuw. Views are found through findCachedView, which remembers them by id until onDestroyView
 * clears the cache.
 */
package com.elmerio.controller.fragments.auth.registrationWebView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elmerio.controller.fragments.BaseFragment;
import com.elmerio.model.singleton.AppSettingsHolder;
import com.elmerio.model.webEvents.ElmerioWebEventWithData;
import com.elmerio.view.webVuw.WebVuw;

import java.util.HashMap;

public final class RegistrationWebViewFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(com.elmerio.optique.R.layout.fragment_registration_web_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        WebVuw webVuw = (WebVuw) findCachedView(com.elmerio.optique.R.id.web_view);
        StringBuilder sb = new StringBuilder();
        String baseURL = AppSettingsHolder.Companion.getSingletonAppData().getBaseURL();
        // A missing base URL becomes empty, so the page is requested from the bare path
        // "/login?form=registration".
        if (baseURL == null) {
            baseURL = "";
        }
        sb.append(baseURL);
        sb.append("/login?form=registration");
        webVuw.load(sb.toString(), null);
        // This fragment is the OnRefreshListener, so the swipe gesture lands in onRefresh.
        webVuw.swipeRefresh.setOnRefreshListener(this);
        // Events posted by the page arrive through the "Android" JavaScript interface
        WebEventHandler eventHandler = new WebEventHandler(webVuw, this);
        webVuw.webView.addJavascriptInterface(new ElmerioWebEventWithData(eventHandler), "Android");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViews();
    }

    @Override
    public void onRefresh() {
        // Null once the fragment has no view; in that case the refresh is ignored.
        WebVuw webVuw = (WebVuw) findCachedView(com.elmerio.optique.R.id.web_view);
        if (webVuw != null) {
            webVuw.reload();
        }
    }

    public HashMap viewCache;

    @Override
    public void clearViews() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Same lookup as in RegisterUserFragment: it returns null when there is no view, and a cached
     * null is searched again on the next call.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
