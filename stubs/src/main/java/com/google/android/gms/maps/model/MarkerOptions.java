package com.google.android.gms.maps.model;

/** Stand-in for Google Maps' MarkerOptions (see GoogleMap.addMarker): only the marker's position. */
public final class MarkerOptions {
    private LatLng position;

    public MarkerOptions position(LatLng latLng) {
        this.position = latLng;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
