/*
 * Returns true if either the GPS provider or the network provider is enabled, matching
 * LocationService, which can use either of them.
 */
package cn.galridor.common.util;

import android.content.Context;
import android.location.LocationManager;

/**
 * Whether location (GPS or network) is switched on.
 */
public class GpsUtils {

    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
