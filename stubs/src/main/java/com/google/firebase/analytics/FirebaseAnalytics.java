package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.microsoft.appcenter.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Analytics (it needs Google Play services, which cannot be had here): an
 * event goes to App Center Analytics, which the app already starts, with its parameters as text.
 */
public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        Map<String, String> properties = new HashMap<>();
        if (params != null) {
            // Values become text; Firebase keeps numbers typed.
            for (String key : params.keySet()) properties.put(key, String.valueOf(params.get(key)));
        }
        Analytics.trackEvent(name, properties);
    }
}
