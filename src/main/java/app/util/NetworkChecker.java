/*
 * Checks connectivity through a singleton that keeps the first context it was given. isOnline
 * reports whether the active network offers a cellular or wifi transport, and shows a toast when
 * it does not.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import dk.garnonor.navidocworkflowapproval.R;

public class NetworkChecker {
    public static NetworkChecker instance;
    public Context context;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    /**
     * The context passed on the first call is kept for the life of the process, and later
     * arguments are ignored. The toast is also shown with that stored context.
     */
    public static NetworkChecker getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkChecker(context);
        }
        return instance;
    }

    public boolean isOnline() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            boolean isConnected = false;
            if (connectivityManager != null) {
                Network network = connectivityManager.getActiveNetwork();
                if (network != null) {
                    NetworkCapabilities capabilities = connectivityManager
                            .getNetworkCapabilities(network);
                    if (capabilities != null) {
                        // Connected over either cellular or wifi
                        isConnected = capabilities.hasTransport(
                                NetworkCapabilities.TRANSPORT_CELLULAR)
                                || capabilities
                                        .hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                    }
                }
            }

            if (!isConnected) {
                // Show a toast for no internet
                AppUtils.showLongToast(context, context.getString(R.string.check_interent));
            }
            return isConnected;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
