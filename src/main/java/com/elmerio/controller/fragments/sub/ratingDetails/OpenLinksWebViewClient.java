/*
 * Routes URL loads in a WebView to ViewUtils.openUrl with the view's own context and reports them
 * handled, so the WebView never loads them itself.
 */
package com.elmerio.controller.fragments.sub.ratingDetails;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elmerio.helpers.ViewUtils;

public final class OpenLinksWebViewClient extends WebViewClient {

    public final WebView webView;

    public OpenLinksWebViewClient(WebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Context context = this.webView.getContext();
        if (context != null) {
            ViewUtils.openUrl(context, url);
        }
        // True even without a context, so the link is then simply dropped.
        return true;
    }
}
