package com.elmerio.model.webEvents;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Exposes a two-string callback to page scripts through a WebView JavaScript interface.
 */
public final class ElmerioWebEventWithData {

    private final Function2<String, String, Unit> onEvent;

    public ElmerioWebEventWithData(Function2<? super String, ? super String, Unit> onEvent) {
        Intrinsics.checkNotNullParameter(onEvent, "onEvent");
        this.onEvent = (Function2<String, String, Unit>) onEvent;
    }

    /**
     * Android calls this from a WebView background thread, not the main thread. The callback must
     * switch threads before touching UI.
     * It is posted to the main thread here, where it may touch the UI.
     */
    @JavascriptInterface
    public final void customEventWithData(String event, String data) {
        Intrinsics.checkNotNullParameter(event, "event");
        Intrinsics.checkNotNullParameter(data, "data");
        new Handler(Looper.getMainLooper()).post(() -> onEvent.invoke(event, data));
    }

}
