/*
 * Keeps the user's latest position for a fragment while it is resumed. onResume starts updates
 * once location permissions are held, and onPause removes the callback. Permissions are requested
 * only on the first resume while askPermissions is true. Each update overwrites myLocation.
 * requestLastLocation does nothing until the first updates request has created the client.
 */
package im.yzer.chat.ui.chat.location

import android.Manifest
import android.annotation.SuppressLint
import android.location.Location
import androidx.fragment.app.Fragment
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import im.yzer.chat.ui.util.UiRxPermissionsUtil
import im.yzer.chat.util.rx.RxPermissionsUtil
import timber.log.Timber

/**
 * This component provides up to date user location data.
 *
 *  @property askPermissions whether the location permissions are requested on the next resume.
 **/
class MyLocationComponent(val fragment: Fragment, var askPermissions: Boolean = true) {

  val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
  var locationCallback: LocationCallback? = null
  var myLocation: LatLng? = null
  private var fusedLocationProviderClient: FusedLocationProviderClient? = null

  @SuppressLint("MissingPermission")
  fun requestLastLocation(onSuccess: (Location) -> Unit) {
    fusedLocationProviderClient?.lastLocation?.addOnSuccessListener { onSuccess(it) }
  }

  fun onPause() {
    locationCallback?.let {
      fusedLocationProviderClient?.removeLocationUpdates(it)
    }
  }

  fun onResume() {
    if (askPermissions) {
      // The flag is cleared before asking, so later resumes only check the permissions quietly
      // instead of asking again.
      askPermissions = false
      if (UiRxPermissionsUtil.ensureHasAllPermissions(fragment, *permissions)) {
        requestLocationUpdates()
      }
    } else {
      // The check runs through an Rx stream, and updates start only if it emits true.
      RxPermissionsUtil.hasAllPermissions(fragment.context, *permissions)
          .subscribe({
            if (it) requestLocationUpdates()
          }, Timber::e)
    }
  }

  @SuppressLint("MissingPermission")
  private fun requestLocationUpdates() {
    if (fusedLocationProviderClient == null) {
      // The client is created once and kept, and the non-null assertion throws if the fragment has
      // no context.
      fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(fragment.context!!)
    }
    // Each call replaces the stored callback, so onPause removes only the latest one.
    locationCallback = object : LocationCallback() {
      override fun onLocationResult(locationResult: LocationResult?) {
        super.onLocationResult(locationResult)
        val lastLocation = locationResult?.lastLocation
        if (lastLocation != null) {
          Timber.d("My location update: $lastLocation")
          myLocation = LatLng(lastLocation.latitude, lastLocation.longitude)
        }
      }
    }
    fusedLocationProviderClient!!.requestLocationUpdates(createLocationRequest(), locationCallback!!, null)
  }

  private fun createLocationRequest() = LocationRequest().apply {
    // Updates come about every 30 s and no faster than every 10 s, with balanced power accuracy.
    interval = 30000 // 30 secs
    fastestInterval = 10000 // 10 secs
    priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
  }
}
