/*
 * Turns LocationManager updates into LocationInfo callbacks: init fetches the manager, start
 * subscribes on the main looper, and stop unsubscribes. init must run before start or stop, since
 * both use manager. Each fix is reverse-geocoded to at most one Address before it reaches the
 * listener; destroy only drops the listener, and updates keep arriving until stop.
 */
package cn.galridor.common.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

/**
 * Location updates from Android's LocationManager (network, else GPS), each passed on with its
 * address from the Geocoder.
 */
public class LocationService implements android.location.LocationListener {

    private final Context context;
    private LocationManager manager;
    private LocationListener listener;

    public LocationService(Context context) {
        // Keeps the application context, so the service does not hold on to the activity that
        // created it.
        this.context = context.getApplicationContext();
    }

    public void init() {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setListener(LocationListener listener) {
        this.listener = listener;
    }

    @SuppressLint("MissingPermission")
    public void start() {
        String provider = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        try {
            // A 1000 ms minimum interval and 0 m minimum distance ask for a fix about once a
            // second, even when the device is not moving.
            manager.requestLocationUpdates(provider, 1000L, 0f, this, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            if (listener != null) {
                // A missing permission or unknown provider reaches the listener as code -1 with
                // the exception message; with no listener set, the failure is dropped.
                listener.onError(-1, e.getMessage());
            }
        }
    }

    public void stop() {
        manager.removeUpdates(this);
    }

    public void destroy() {
        listener = null;
    }

    @Override
    public void onLocationChanged(Location location) {
        Address address = null;
        try {
            // getFromLocation blocks on the main looper thread; on IOException or no match,
            // address stays null and LocationInfo then yields empty strings.
            List<Address> list = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (list != null && !list.isEmpty()) {
                address = list.get(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.onLocationChanged(new LocationInfo(location.getLongitude(), location.getLatitude(), address));
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
