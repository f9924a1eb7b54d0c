/*
 * Hosts a MapView and forwards the fragment's lifecycle calls to it. Once the map is ready, the
 * fragment checks location permissions. When they are granted, it turns on the my-location layer,
 * moves the camera to the last known location and shows the my-location button. The send button
 * reads the current camera target and returns it through the global navigator, which finishes the
 * screen.
 */
package im.yzer.chat.ui.chat.location

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import com.google.android.gms.maps.CameraUpdateFactory.newLatLng
import com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar

import im.yzer.chat.R
import im.yzer.chat.common.fragment.PresenterAwareFragment
import im.yzer.chat.util.rx.RxPermissionsUtil

import timber.log.Timber

/**
 * Lets the user move the map under a fixed centre pin and returns the centre as a LatLng under
 * "KEY_LAT_LNG".
 */
class PickLocationFragment : PresenterAwareFragment<ViewLocationPresenter>(R.layout.fragment_pick_location, R.string.pick_location_screen_title), ViewLocationView {
    private val myLocationComponent = MyLocationComponent(this)

    override fun instantiatePresenter() = ViewLocationPresenter()

    @SuppressLint("MissingPermission")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mapView().onCreate(savedInstanceState)
        mapView().getMapAsync { googleMap ->
            RxPermissionsUtil.hasAllPermissions(activity, *myLocationComponent.permissions).subscribe({ isGranted ->
                if (isGranted) {
                    // The map's built-in locate button is hidden, leaving fabMyLocation as the
                    // control that recentres the camera.
                    googleMap.uiSettings.isMyLocationButtonEnabled = false
                    googleMap.isMyLocationEnabled = true
                    myLocationComponent.requestLastLocation {
                        // Jumps without animation to zoom level 15 around the last known fix.
                        googleMap.moveCamera(newLatLngZoom(LatLng(it.latitude, it.longitude), DEFAULT_ZOOM))
                    }
                }
                view.findViewById<FloatingActionButton>(R.id.fabMyLocation).visibility = if (isGranted) View.VISIBLE else View.GONE
            }, Timber::e)
        }
        view.findViewById<FloatingActionButton>(R.id.fabMyLocation).setOnClickListener {
            val myLocation = myLocationComponent.myLocation
            // myLocation can be null until the location component has a fix; in that case only a
            // snackbar appears.
            if (myLocation != null) {
                // Animates to the point and keeps the current zoom, unlike the first move.
                mapView().getMapAsync { it.animateCamera(newLatLng(myLocation)) }
            } else {
                Snackbar.make(view.findViewById<FrameLayout>(R.id.mapContainer), R.string.location_not_available, Snackbar.LENGTH_LONG).show()
            }
        }
        view.findViewById<FloatingActionButton>(R.id.fabSendLocation).setOnClickListener {
            // The result is the map centre under the fixed pin, not the device's location.
            mapView().getMapAsync { googleMap ->
                globalNavigator.setResultAndFinish(Intent().putExtra("KEY_LAT_LNG", googleMap.cameraPosition.target))
            }
        }
    }

    /**
     * Looks the MapView up on every call through requireView, so it throws IllegalStateException
     * while the fragment has no view.
     */
    private fun mapView(): MapView = requireView().findViewById(R.id.mapView)

    override fun onPause() {
        mapView().onPause()
        myLocationComponent.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapView().onResume()
        myLocationComponent.onResume()
    }

    /**
     * The MapView is destroyed before super, while the view can still be found.
     */
    override fun onDestroyView() {
        mapView().onDestroy()
        super.onDestroyView()
    }

    companion object {
        private const val DEFAULT_ZOOM = 15f
    }
}
