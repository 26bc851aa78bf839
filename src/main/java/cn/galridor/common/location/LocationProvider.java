/*
 * Builds a fresh LocationService on every call, so callers must keep it and call init before
 * start.
 */
package cn.galridor.common.location;

import android.content.Context;

/**
 * Hands out the location service of the app.
 */
public class LocationProvider {

    public static LocationService getService(Context context) {
        return new LocationService(context);
    }
}
