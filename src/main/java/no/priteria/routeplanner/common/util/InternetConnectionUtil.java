/*
 * Reports whether the device has a usable network connection. From Android 10 (Q) it checks the
 * capabilities of the active network; before that it uses the older NetworkInfo.
 */
package no.priteria.routeplanner.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import netcompat.NetworkChecks;

public class InternetConnectionUtil {

    private static final String TAG = InternetConnectionUtil.class.getSimpleName();

    public static boolean isConnected(Context context) {
        try {
            final ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    NetworkCapabilities activeNetwork = cm.getNetworkCapabilities(cm.getActiveNetwork());
                    // True when the active network's capabilities pass the Wi-Fi, cellular or
                    // Ethernet check; a null capabilities object counts as offline.
                    return activeNetwork != null && (NetworkChecks.hasWifi(activeNetwork)
                            || CellularChecks.hasCellular(activeNetwork) || NetworkChecks.hasEthernet(activeNetwork));
                } else {
                    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                    return networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
                }
            }
        } catch (Exception e) {
            // Any exception is logged and ends in the false return below, as does a missing
            // connectivity service.
            Log.w(TAG, e.getMessage(), e);
        }
        return false;
    }
}
