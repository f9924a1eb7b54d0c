/*
 * Replaces MapView under Robolectric with a map built from two dynamic proxies. getMapAsync
 * installs a camera-update factory whose updates are simply a wrapped LatLng. It also builds a map
 * delegate that answers getCameraPosition from the static camera, stores the update passed to any
 * moveCamera or animateCamera call into camera, and appends each added marker to markers. The
 * callback receives a GoogleMap through a post to the main looper. Tests write camera to simulate
 * a pan and read camera and markers to see what the app did; both are static, and this class never
 * resets them.
 */
package im.yzer.chat.jobs.media;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The device's map under Robolectric (no Play services here): a map without tiles whose camera the user moves and the app reads, moves and marks. */
@Implements(MapView.class)
public class ShadowMapView extends ShadowViewGroup {
    /** Where the user has panned the map to. */
    public static LatLng camera = new LatLng(0, 0);
    /**
     * Each MarkerOptions passed to addMarker, kept in call order.
     */
    public static final List<MarkerOptions> markers = new ArrayList<>();

    @Implementation
    public void getMapAsync(OnMapReadyCallback callback) {
        // The factory proxy turns the first argument of each call into the update, reducing a
        // CameraPosition to its target. A later move therefore unwraps a plain LatLng into camera.
        CameraUpdateFactory.zza((ICameraUpdateFactoryDelegate) Proxy.newProxyInstance(ShadowMapView.class.getClassLoader(),
                new Class<?>[]{ICameraUpdateFactoryDelegate.class}, (p, m, a) -> ObjectWrapper.wrap(a[0] instanceof CameraPosition ? ((CameraPosition) a[0]).target : a[0])));
        IGoogleMapDelegate map = (IGoogleMapDelegate) Proxy.newProxyInstance(ShadowMapView.class.getClassLoader(), new Class<?>[]{IGoogleMapDelegate.class}, (p, m, a) -> {
            if (m.getName().equals("getCameraPosition")) return new CameraPosition(camera, 15, 0, 0);
            if (m.getName().startsWith("moveCamera") || m.getName().startsWith("animateCamera")) camera = ObjectWrapper.unwrap((IObjectWrapper) a[0]);
            if (m.getName().equals("addMarker")) markers.add((MarkerOptions) a[0]);
            // Every other call returns false for a boolean result, 0 for another primitive result,
            // and null for void or object results.
            return m.getReturnType() == boolean.class ? false : m.getReturnType().isPrimitive() && m.getReturnType() != void.class ? 0 : null;
        });
        // Posting to the main looper means onMapReady runs only when that looper runs, after
        // getMapAsync has returned.
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(new GoogleMap(map)));
    }
}
