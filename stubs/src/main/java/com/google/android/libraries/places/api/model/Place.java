package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

/** Stand-in for Google Places' Place (see AutocompleteSupportFragment, which never reports one). */
public abstract class Place {
    /** Stand-in for the place fields a search asks for. */
    public enum Field {
        NAME,
        LAT_LNG
    }

    /** The place's coordinates, or null when not known. */
    public abstract LatLng getLatLng();

    public abstract String getName();
}
