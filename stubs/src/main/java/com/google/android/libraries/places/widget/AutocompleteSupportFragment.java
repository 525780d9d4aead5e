package com.google.android.libraries.places.widget;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Places' AutocompleteSupportFragment (the real search needs Google's servers,
 * which this stand-in does not rebuild): it keeps its settings, shows a disabled "Place search is
 * not available here" line and never reports a place.
 */
public class AutocompleteSupportFragment extends Fragment {
    private List<Place.Field> placeFields = new ArrayList<>();
    private PlaceSelectionListener listener;
    private AutocompleteActivityMode activityMode = AutocompleteActivityMode.OVERLAY;

    public AutocompleteSupportFragment() {
    }

    /**
     * The fields and the mode are only stored here and nothing reads them; the real fragment uses
     * them to shape its search.
     */
    public void setPlaceFields(List<Place.Field> placeFields) {
        this.placeFields = new ArrayList<>(placeFields);
    }

    /**
     * onError is never called either.
     */
    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    public void setActivityMode(AutocompleteActivityMode mode) {
        this.activityMode = mode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        text.setText("Place search is not available here");
        text.setTextColor(Color.rgb(0x61, 0x61, 0x61));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = Math.round(12 * inflater.getContext().getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setEnabled(false);
        return text;
    }
}
