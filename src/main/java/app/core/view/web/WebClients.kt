package app.core.view.web

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.elmerio.view.webVuw.WebVuw

/** A WebVuw's page client: the pull-to-refresh spinner stops when a page has loaded, and [onPageLoad] hears of it. */
class PageLoadWebViewClient(
    private val webVuw: WebVuw, private val onPageLoad: (String, WebView) -> Unit
) : WebViewClient() {
    override fun onPageFinished(view: WebView, url: String) {
        // Every finished load ends the spinner, a pull-to-refresh reload included, before
        // onPageLoad is told.
        webVuw.swipeRefresh.isRefreshing = false
        onPageLoad(url, view)
    }
}

/** A page's loading progress goes to [onProgress]; its file inputs go to [onFileChooser], which answers whether it opened a chooser. */
class FileChooserChromeClient(
    private val onProgress: (Int) -> Unit,
    private val onFileChooser: (ValueCallback<Array<Uri>>, WebChromeClient.FileChooserParams) -> Boolean
) : WebChromeClient() {
    override fun onProgressChanged(view: WebView, newProgress: Int) = onProgress(newProgress)

    /**
     * Returning true commits to answering filePathCallback, with null when nothing was picked.
     * Returning false lets the page treat the input as cancelled.
     */
    override fun onShowFileChooser(view: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean =
        onFileChooser(filePathCallback, fileChooserParams)
}

/** The result of a script the app runs in a page: nothing waits for it. */
object JavascriptResultCallback : ValueCallback<String> {
    /**
     * Script results are dropped; null comes in when a script gives no value.
     */
    override fun onReceiveValue(value: String?) = Unit
}
