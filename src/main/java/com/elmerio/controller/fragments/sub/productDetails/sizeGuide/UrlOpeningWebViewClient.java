/*
 * Stops the WebView from navigating on its own: each URL load the page asks for goes to
 * ViewUtils.openUrl with the WebView's context. Returning true tells the WebView the load has been
 * handled.
 */
package com.elmerio.controller.fragments.sub.productDetails.sizeGuide;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elmerio.helpers.ViewUtils;

public final class UrlOpeningWebViewClient extends WebViewClient {
    public final WebView webView;

    public UrlOpeningWebViewClient(WebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Context context = this.webView.getContext();
        // With no context, the load is still reported as handled, so nothing opens and the WebView
        // stays on its page.
        if (context == null) {
            return true;
        }
        ViewUtils.openUrl(context, url);
        return true;
    }
}
