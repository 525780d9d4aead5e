package com.elmerio.view.webVuw

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * A web page that pulls to refresh: a WebView (scripts and storage on, user agent "shopapp")
 * inside a SwipeRefreshLayout whose spinner stops when the page has loaded.
 */
class WebVuw(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    @JvmField
    val swipeRefresh = SwipeRefreshLayout(context)

    @JvmField
    val webView = WebView(context)

    init {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.userAgentString = "shopapp"
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // Stops the pull spinner once a page finishes loading.
                swipeRefresh.isRefreshing = false
            }
        }
        // The WebView is the refresh layout's direct child, so a pull refreshes only when the page
        // is scrolled to the top.
        swipeRefresh.addView(webView)
        addView(swipeRefresh)
    }

    @JvmOverloads
    fun load(url: String, headers: Map<String, String>? = null) =
        if (headers == null) webView.loadUrl(url) else webView.loadUrl(url, headers)

    fun reload() = webView.reload()
}
