package com.google.android.libraries.places.widget.model;

/** Stand-in for Google Places' AutocompleteActivityMode (see AutocompleteSupportFragment). */
public enum AutocompleteActivityMode {
    OVERLAY,
    FULLSCREEN
}
