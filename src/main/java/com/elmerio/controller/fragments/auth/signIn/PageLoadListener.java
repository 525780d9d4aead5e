/*
 * Provides one shared callback that takes a URL and a WebView and does nothing; it is used as the
 * social login client's page listener.
 */
package com.elmerio.controller.fragments.auth.signIn;

import android.webkit.WebView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class PageLoadListener extends Lambda<Unit> implements Function2<String, WebView, Unit> {
    public static final PageLoadListener INSTANCE = new PageLoadListener();

    public PageLoadListener() {
        super(2);
    }

    @Override
    public Unit invoke(String url, WebView webView) {
        return Unit.INSTANCE;
    }
}
