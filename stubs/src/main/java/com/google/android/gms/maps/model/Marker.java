package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' Marker: a position on the stand-in GoogleMap, which makes markers
 * (and follows their moves and removal); a removed marker stays readable but is off the map.
 */
public class Marker {
    private LatLng position;

    /** Markers come from GoogleMap.addMarker only. */
    protected Marker(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        this.position = latLng;
    }

    public void remove() {
    }
}
