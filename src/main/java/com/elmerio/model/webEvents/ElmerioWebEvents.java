/*
 * Lets page scripts send a named event to native code, which passes it to the callback given at
 * construction.
 */
package com.elmerio.model.webEvents;

import android.webkit.JavascriptInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ElmerioWebEvents {

    private final Function1<String, Unit> onEvent;

    public ElmerioWebEvents(Function1<? super String, Unit> onEvent) {
        Intrinsics.checkNotNullParameter(onEvent, "onEvent");
        this.onEvent = (Function1<String, Unit>) onEvent;
    }

    @JavascriptInterface
    public final void customEvent(String event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // Android runs this on a WebView background thread and the call is not posted elsewhere,
        // so the callback must switch threads before touching UI.
        onEvent.invoke(event);
    }

}
