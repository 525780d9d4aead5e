package com.google.android.libraries.places.api;

import android.content.Context;

/** Stand-in for Google Places' Places (Places are not available here): only remembers being initialised. */
public final class Places {
    private static boolean initialized;

    private Places() {
    }

    public static void initialize(Context context, String apiKey) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
