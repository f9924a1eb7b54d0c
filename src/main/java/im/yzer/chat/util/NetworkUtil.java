/*
 * Reads Android's `ConnectivityManager` to classify the current network as a `NetworkState` and to
 * report roaming. Both methods look the service up on each call and treat a missing service as no
 * information: `UNKNOWN` in one case, not roaming in the other.
 */
package im.yzer.chat.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;

public class NetworkUtil {

    @NonNull
    public static NetworkState getNetworkState(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null) {
            return NetworkState.UNKNOWN;
        }

        // The active network counts as usable if it is connected, connecting, or merely reported
        // available.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                (activeNetwork.isConnectedOrConnecting() || activeNetwork.isAvailable());

        // If the active network is not usable, the mobile and then the Wi-Fi entries are checked.
        // Here only connected or connecting counts, and `activeNetwork` is replaced so the type
        // switch below reads whichever entry matched.
        if (!isConnected) {
            activeNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
            if (!isConnected) {
                activeNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
            }
        }

        if (!isConnected) {
            return NetworkState.NO_CONNECTION;
        } else {
            // WiMAX and Ethernet are grouped with Wi-Fi; any other type, such as Bluetooth, gives
            // `UNKNOWN`. Example: no active network but a connecting mobile entry yields `MOBILE`.
            switch (activeNetwork.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                case ConnectivityManager.TYPE_WIMAX:
                case ConnectivityManager.TYPE_ETHERNET:
                    return NetworkState.WI_FI;
                case ConnectivityManager.TYPE_MOBILE:
                    return NetworkState.MOBILE;
                default:
                    return NetworkState.UNKNOWN;
            }
        }
    }

    public static boolean isRoaming(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null) return false;

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // Without an active network, the device is reported as not roaming.
        if (activeNetwork == null) return false;

        return activeNetwork.isRoaming();
    }
}
