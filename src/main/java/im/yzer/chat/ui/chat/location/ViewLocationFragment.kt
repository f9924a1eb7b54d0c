/*
 * Shows one location, read from the fragment arguments under "KEY_LAT_LNG", on an embedded MapView
 * with a marker, a coordinate label and buttons for directions and the user's own position.
 * onViewCreated passes the saved state to the MapView first, then sets up the map, the label and
 * the directions button. Each handler reads the point again through locationArgument instead of
 * keeping a copy. The map is only reached through getMapAsync callbacks. The fragment's resume,
 * pause and view-destroy callbacks are passed on to the MapView and to myLocationComponent.
 */
package im.yzer.chat.ui.chat.location

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import com.google.android.gms.maps.CameraUpdateFactory.newLatLng
import com.google.android.gms.maps.GoogleMap.MAP_TYPE_HYBRID
import com.google.android.gms.maps.GoogleMap.MAP_TYPE_NONE
import com.google.android.gms.maps.GoogleMap.MAP_TYPE_NORMAL
import com.google.android.gms.maps.GoogleMap.MAP_TYPE_SATELLITE
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding2.view.RxView
import im.yzer.chat.R
import im.yzer.chat.common.fragment.PresenterAwareFragment
import im.yzer.chat.util.rx.RxPermissionsUtil
import timber.log.Timber
import java.util.Locale

class ViewLocationFragment : PresenterAwareFragment<ViewLocationPresenter>(R.layout.fragment_view_location, R.string.pick_location_screen_title), ViewLocationView {
    /**
     * Supplies the permissions that decide whether the my-location button is shown, and the last
     * known position it pans to; it is resumed and paused together with the map.
     */
    val myLocationComponent: MyLocationComponent = MyLocationComponent(this, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, the screen's menu is never inflated and onOptionsItemSelected receives no
        // item taps.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        // The double-bang throws if the framework passes a null inflater.
        inflater!!.inflate(R.menu.view_location, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // MAP_TYPE_NONE marks that no map-type item was chosen. The share item and unknown items
        // leave it unchanged, so the map is not touched; picking satellite sets it to
        // MAP_TYPE_SATELLITE and passes the check below.
        var s = MAP_TYPE_NONE
        when (item.itemId) {
            R.id.menu_share -> showExternalMap(locationArgument())
            R.id.menu_type_hybrid -> s = MAP_TYPE_HYBRID
            R.id.menu_type_normal -> s = MAP_TYPE_NORMAL
            R.id.menu_type_satellite -> s = MAP_TYPE_SATELLITE
            else -> {}
        }

        if (s != MAP_TYPE_NONE) {
            // The chosen type is captured and applied once the map is ready.
            requireView().findViewById<MapView>(R.id.mapView).getMapAsync { googleMap -> googleMap.mapType = s }
        }

        // Always defers to super, even for items handled above.
        return super.onOptionsItemSelected(item)
    }

    @SuppressLint("MissingPermission")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The MapView needs its onCreate, with the saved state, before the setup calls below ask
        // it for the map.
        requireView().findViewById<MapView>(R.id.mapView).onCreate(savedInstanceState)
        setupGoogleMap()
        setupLocationView()
        setupDirections()
    }

    private fun setupDirections() {
        requireView().findViewById<FloatingActionButton>(R.id.fabNavigate).setImageResource(R.drawable.ic_directions_white_24dp)
        requireView().findViewById<FloatingActionButton>(R.id.fabNavigate).setOnClickListener {
            showDirections(locationArgument())
        }
    }

    @SuppressLint("CheckResult")
    private fun setupLocationView(): LatLng {
        val latLng = locationArgument()
        // The English locale keeps a dot as the decimal separator on every device. For example,
        // 52.52, 13.405 becomes "(52.520000, 13.405000)".
        val text = String.format(Locale.ENGLISH, "(%1$.6f, %2$.6f)", latLng.latitude, latLng.longitude)

        val text2: Spannable = SpannableString(text)
        // Both spans cover only the coordinates, so the screen label appended before them keeps
        // the default colour and size.
        text2.setSpan(ForegroundColorSpan(getColor(R.color.textColorSecondary)), 0, text2.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        text2.setSpan(RelativeSizeSpan(.8f), 0, text2.length, SPAN_EXCLUSIVE_EXCLUSIVE)

        val tl = SpannableStringBuilder(getString(R.string.view_location_screen_location)).append(" ").append(text2)
        requireView().findViewById<TextView>(R.id.tvLocation).setText(tl, TextView.BufferType.SPANNABLE)

        // Tapping the coordinates re-centers the map on the shared location
        RxView.clicks(requireView().findViewById<TextView>(R.id.tvLocation)).subscribe(
                {
                    // Pans to the location captured when the label was set up, with animation.
                    requireView().findViewById<MapView>(R.id.mapView).getMapAsync { googleMap -> googleMap.animateCamera(newLatLng(latLng)) }
                },
                { e ->
                    Timber.e(e, "PickLocation")
                    // The error branch logs the failure and shows a generic error instead of
                    // crashing.
                    showGenericError(R.string.common_error)
                }
        )

        return latLng
    }

    private fun showDirections(latLng: LatLng) {
        // The google.navigation scheme, limited to the Google Maps package, opens turn-by-turn
        // directions to the point.
        val gmmIntentUri = Uri.parse("google.navigation:q=" + latLng.latitude + "," + latLng.longitude)
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        mapIntent.setPackage("com.google.android.apps.maps")
        // resolveActivity returns null when no installed app can take the intent; the toast
        // replaces a startActivity call that would otherwise fail.
        if (mapIntent.resolveActivity(globalNavigator.activity.packageManager) == null) {
            Toast.makeText(globalNavigator.activity, R.string.view_location_screen_install_gmaps, Toast.LENGTH_LONG).show()
        } else {
            globalNavigator.activity.startActivity(mapIntent)
        }
    }

    private fun showExternalMap(latLng: LatLng) {
        // The geo URI sets no package, so any app that handles geo: links can open it.
        val intentUri = Uri.parse("geo:${latLng.latitude},${latLng.longitude}")
        val mapIntent = Intent(Intent.ACTION_VIEW, intentUri)
        if (mapIntent.resolveActivity(globalNavigator.activity.packageManager) == null) {
            Toast.makeText(globalNavigator.activity, R.string.view_location_screen_install_gmaps, Toast.LENGTH_LONG).show()
        } else {
            globalNavigator.activity.startActivity(mapIntent)
        }
    }

    fun locationArgument(): LatLng {
        // Throws if the fragment has no arguments or if the key holds no LatLng, because a null
        // cannot be cast to the non-null type.
        return arguments!!.getParcelable<Parcelable>("KEY_LAT_LNG") as LatLng
    }

    @SuppressLint("MissingPermission")
    private fun setupGoogleMap() {
        // Map setup waits for both the map and the permission check, so the marker appears only
        // after both have finished.
        requireView().findViewById<MapView>(R.id.mapView).getMapAsync { googleMap ->
            RxPermissionsUtil.hasAllPermissions(
                    activity,
                    *myLocationComponent.permissions
            ).subscribe { isGranted ->
                dataManager.analyticsManager().setLocationPermission(isGranted)

                if (isGranted) {
                    // The built-in my-location button is turned off; the fabMyLocation button
                    // takes its place.
                    googleMap.uiSettings.isMyLocationButtonEnabled = false
                    googleMap.isMyLocationEnabled = isGranted
                }

                // The camera and marker are placed whether or not permission was granted.
                googleMap.moveCamera(newLatLng(locationArgument()))
                googleMap.addMarker(MarkerOptions().position(locationArgument()))

                // The button is hidden when permission is missing, so its click handler only
                // matters when location is allowed.
                requireView().findViewById<FloatingActionButton>(R.id.fabMyLocation).visibility = if (!isGranted) View.GONE else View.VISIBLE
                requireView().findViewById<FloatingActionButton>(R.id.fabMyLocation).setImageResource(R.drawable.ic_crosshairs_gps_grey600_24dp)
                requireView().findViewById<FloatingActionButton>(R.id.fabMyLocation).setOnClickListener {
                    // myLocation stays null until a position is known; in that case a snackbar
                    // explains it instead of the map moving.
                    if (myLocationComponent.myLocation != null) {
                        requireView().findViewById<MapView>(R.id.mapView).getMapAsync { googleMap2 -> googleMap2.animateCamera(newLatLng(myLocationComponent.myLocation!!)) }
                    } else {
                        Snackbar.make(requireView().findViewById<FrameLayout>(R.id.mapContainer), R.string.location_not_available, Snackbar.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

    override fun onPause() {
        // The map and location component are paused before super, and resumed after super in
        // onResume.
        requireView().findViewById<MapView>(R.id.mapView).onPause()
        myLocationComponent.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<MapView>(R.id.mapView).onResume()
        myLocationComponent.onResume()
    }

    override fun onDestroyView() {
        // Runs before super while the view still exists, since requireView throws once it is gone.
        requireView().findViewById<MapView>(R.id.mapView).onDestroy()
        super.onDestroyView()
    }

    override fun instantiatePresenter(): ViewLocationPresenter {
        return ViewLocationPresenter()
    }
}
