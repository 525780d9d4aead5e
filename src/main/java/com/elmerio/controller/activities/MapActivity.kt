/*
 * Map screen where the user picks a location that is returned to the caller. Optional location
 * details arrive as a JSON string extra. When those details enable places and the settings hold a
 * Google Maps API key, a Places autocomplete fragment is shown, and a chosen place moves the map.
 * The map opens at a fixed overview, refreshMarker runs on every camera move, and
 * moveToCurrentLocation recenters on the passed coordinates or the device's last location.
 * Confirming returns the marker position under "latLng" with RESULT_OK.
 */
package com.elmerio.controller.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.view.View
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.AutocompleteSupportFragment
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.elmerio.MessageAlert
import com.elmerio.base.maps.BaseMapActivity
import com.elmerio.helpers.ViewUtils
import com.elmerio.model.MapLocation
import com.elmerio.optique.R
import com.elmerio.settings.AppSettingsHolder2
import kotlinx.android.synthetic.main.activity_map.*
import org.json.JSONObject

class MapActivity : BaseMapActivity() {

    companion object {
        const val NO_FLAGS = 0
    }

    /**
     * Parsed once from the "location_details" extra on first access and null when the extra is
     * missing. Its first access is in onCreate, so a malformed JSON string makes JSONObject throw
     * there.
     */
    private val mapLocation by lazy {
        val objectLocationString = intent.getStringExtra("location_details")
        if (objectLocationString != null)
            MapLocation(JSONObject(objectLocationString))
        else null
    }

    @SuppressLint("MissingPermission")
    override fun moveToCurrentLocation() {
        // Move to the passed location when it has coordinates, otherwise to the last known location
        locationClient?.lastLocation?.addOnSuccessListener(TaskExecutors.MAIN_THREAD, OnSuccessListener { location: Location? ->
            if (location != null) {
                // Nothing moves when lastLocation is null, even if passed coordinates exist.
                // Passed coordinates are used only when both lat and lng are set; otherwise the
                // device location is used, and only that branch refreshes the marker.
                if (mapLocation != null && mapLocation!!.lat != null && mapLocation!!.lng != null)
                    getMapAndSetLocation(mapLocation!!.lat!!, mapLocation!!.lng!!)
                else {
                    getMapAndSetLocation(location.latitude, location.longitude)
                    refreshMarker()
                }
            }
        })
    }

    override fun setupMapView(myLocationEnabled: Boolean) {
        // The MapView is created with no saved state and resumed at once, and getMapAsync delivers
        // the map to this activity's onMapReady.
        if (!map_view.isActivated) {
            this.myLocationEnabled = myLocationEnabled
            map_view.onCreate(null)
            map_view.onResume()
            map_view.getMapAsync(this)
        }
    }

    private val placeListener = object : PlaceSelectionListener {
        override fun onPlaceSelected(place: Place) {
            // A place without coordinates is ignored. The field list set in onCreate asks for
            // LAT_LNG.
            if (place.latLng != null)
                getMapAndSetLocation(place.latLng!!.latitude, place.latLng!!.longitude)
        }

        override fun onError(p0: Status) {}
    }

    /**
     * This lazy has no locking, so its first access must come from a single thread. The success
     * listener above runs on the main thread.
     */
    private val locationClient: FusedLocationProviderClient? by lazy(LazyThreadSafetyMode.NONE) {
        FusedLocationProviderClient(this)
    }

    override fun onMapReady(googleMap: GoogleMap?) {
        super.onMapReady(googleMap)
        // The camera jumps to a fixed coordinate at zoom 6 before any location is known.
        this.googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(24.1033273, 46.0391843), 6F))
        refreshMarker()
        // This listener fires on every camera move event, so refreshMarker runs many times during
        // one gesture.
        this.googleMap?.setOnCameraMoveListener {
            refreshMarker()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map)

        ViewUtils.applyFont(tv_confirm_location, 1)

        mapLocation?.let { mapDetails ->
            val googleMapsSettings = AppSettingsHolder2.getInstance().getSettings(this).services?.googleMaps
            val googleMapsApiKey = googleMapsSettings?.apiKey
            // isSupportLocationPlaces must be exactly true, and null counts as off. With an empty
            // or missing API key the holder keeps its layout visibility and no listener is
            // attached.
            if (mapDetails.isSupportLocationPlaces == true && !googleMapsApiKey.isNullOrEmpty()) {
                holder_autocomplete_fragment.visibility = View.VISIBLE
                val autocompleteFragment = supportFragmentManager.findFragmentById(
                    R.id.autocomplete_fragment
                ) as AutocompleteSupportFragment
                autocompleteFragment.view?.setBackgroundColor(Color.WHITE)

                // Places has to be initialized with the key before the fragment can run a search.
                Places.initialize(this, googleMapsApiKey)

                autocompleteFragment.setPlaceFields(
                    listOf(
                        Place.Field.NAME,
                        Place.Field.LAT_LNG
                    )
                )

                autocompleteFragment.setOnPlaceSelectedListener(placeListener)
                autocompleteFragment.setActivityMode(AutocompleteActivityMode.OVERLAY)
            }
        }
        // Permissions are requested whether or not the autocomplete was set up.
        getLocationPermissions()
    }

    fun onHandleConfirmLocationClick(xmlView: View) {
        // With no marker or no marker position, a danger message is shown and the screen stays
        // open. Otherwise the result holds a two-element array; for example, a marker at 21.5,
        // 39.2 gives doubleArrayOf(21.5, 39.2).
        marker?.position?.let {
            val intent = Intent()
            intent.putExtra("latLng", doubleArrayOf(it.latitude, it.longitude))
            setResult(Activity.RESULT_OK, intent)
            finish()
        } ?: run {
            ViewUtils.showMessage(
                this,
                getString(R.string.please_select_the_location),
                MessageAlert.Type.DANGER
            )
        }
    }
}
