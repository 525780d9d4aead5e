package com.elmerio.model.webEvents;

import android.webkit.JavascriptInterface;

import q0.m;
import q0.s.a.p;
import q0.s.b.e;

/**
 * Exposes a two-string callback to page scripts through a WebView JavaScript interface.
 */
public final class ElmerioWebEventWithData {

    private final p<String, String, m> eventData;

    public ElmerioWebEventWithData(p<? super String, ? super String, m> eventData) {
        e.e(eventData, "eventData");
        this.eventData = (p<String, String, m>) eventData;
    }

    /**
     * Android calls this from a WebView background thread, not the main thread. The callback must
     * switch threads before touching UI.
     */
    @JavascriptInterface
    public final void customEventWithData(String event, String data) {
        e.e(event, "event");
        e.e(data, "data");
        eventData.f(event, data);
    }

}
