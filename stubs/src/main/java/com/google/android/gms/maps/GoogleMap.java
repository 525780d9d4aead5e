package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps' GoogleMap (Play services are not available here): a map whose camera
 * and markers follow the calls. Camera moves, animated or not, take effect at once and then call
 * the camera-move listener once. The camera starts on (0, 0) at zoom 2. Made by MapView.
 */
public class GoogleMap {
    /** Stand-in for GoogleMap.OnCameraMoveListener. */
    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    private final Runnable onChange;
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f);
    private OnCameraMoveListener cameraMoveListener;
    private boolean myLocationEnabled;

    GoogleMap(Runnable onChange) {
        this.onChange = onChange;
    }

    public void moveCamera(CameraUpdate update) {
        LatLng target = update.target != null ? update.target : cameraPosition.target;
        float zoom = update.zoom != null ? update.zoom : cameraPosition.zoom;
        cameraPosition = new CameraPosition(target, zoom);
        onChange.run();
        if (cameraMoveListener != null) cameraMoveListener.onCameraMove();
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        this.cameraMoveListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition()) {
            @Override
            public void setPosition(LatLng latLng) {
                super.setPosition(latLng);
                onChange.run();
            }

            @Override
            public void remove() {
                super.remove();
                markers.remove(this);
                onChange.run();
            }
        };
        markers.add(marker);
        onChange.run();
        return marker;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Only stores the flag, with no permission check, unlike Google Maps, which throws
        // SecurityException without location permission.
        this.myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** The newest marker still on the map, or null; for MapView's placeholder. */
    Marker lastMarker() {
        return markers.isEmpty() ? null : markers.get(markers.size() - 1);
    }
}
