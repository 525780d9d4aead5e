package com.elmerio.base.maps

import android.Manifest
import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

/**
 * A screen that picks a point on a map. It asks for the location permission first; the map is
 * set up once that is answered (with the customer's own location shown when granted), and then
 * keeps one marker at the camera's centre, the point chosen.
 */
abstract class BaseMapActivity : AppCompatActivity(), OnMapReadyCallback {

    companion object {
        private const val REQUEST_LOCATION = 300
        private val PERMISSIONS = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    var googleMap: GoogleMap? = null
    var marker: Marker? = null
    var myLocationEnabled = false

    /** Moves the camera to where the screen starts once the customer's location may be read. */
    abstract fun moveToCurrentLocation()

    /** Starts the map view and asks for its map; [myLocationEnabled]: the permission was granted. */
    abstract fun setupMapView(myLocationEnabled: Boolean)

    /** Sets the map up at once when the location permission is held, else after asking for it. */
    fun getLocationPermissions() {
        if (PERMISSIONS.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }) setupMapView(true)
        else ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_LOCATION)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_LOCATION) {
            setupMapView(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
        }
    }

    override fun onMapReady(googleMap: GoogleMap?) {
        this.googleMap = googleMap
        googleMap?.isMyLocationEnabled = myLocationEnabled
        if (myLocationEnabled) moveToCurrentLocation()
    }

    /** Puts the marker at the camera's centre. */
    fun refreshMarker() {
        val map = googleMap ?: return
        val target = map.cameraPosition.target
        marker?.let { it.position = target } ?: run { marker = map.addMarker(MarkerOptions().position(target)) }
    }

    /** Shows the point [lat], [lng] close up; the marker follows the camera. */
    fun getMapAndSetLocation(lat: Double, lng: Double) {
        googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lng), 15f))
    }
}
