package com.elmerio.model.webEvents;

import android.webkit.JavascriptInterface;

import q0.m;
import q0.s.a.l;
import q0.s.b.e;

/**
 * Forwards single-name events from page scripts to the callback given at construction.
 */
public final class ElmerioWebEvents {

    private final l<String, m> onEvent;

    public ElmerioWebEvents(l<? super String, m> onEvent) {
        e.e(onEvent, "onEvent");
        this.onEvent = (l<String, m>) onEvent;
    }

    /**
     * Android calls this on a WebView background thread. The callback should not update views
     * directly.
     */
    @JavascriptInterface
    public final void customEvent(String event) {
        e.e(event, "event");
        onEvent.d(event);
    }

}
