package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for Google Maps' MapView (Play services are not available here): holds one GoogleMap,
 * ready once onCreate has run, and draws a plain placeholder instead of map tiles: a light
 * background with the camera target and the marker's position as text, kept up to date.
 */
public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap(this::refresh);
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private final TextView label;
    private boolean created;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xEC, 0xEF, 0xF1));
        label = new TextView(context);
        label.setTextColor(Color.rgb(0x21, 0x21, 0x21));
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        refresh();
    }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
        for (OnMapReadyCallback callback : waiting) deliver(callback);
        waiting.clear();
    }

    /**
     * These lifecycle calls do nothing in this stub, and only onCreate has any effect; the real
     * MapView needs all of them forwarded to run and release the map.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (created) deliver(callback);
        else waiting.add(callback);
    }

    private void deliver(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    private void refresh() {
        LatLng target = map.getCameraPosition().target;
        String text = format(target);
        Marker marker = map.lastMarker();
        if (marker != null && marker.getPosition() != null) {
            text += "\nMarker: " + format(marker.getPosition());
        }
        label.setText(text);
    }

    private static String format(LatLng latLng) {
        return String.format(Locale.US, "%.4f, %.4f", latLng.latitude, latLng.longitude);
    }
}
