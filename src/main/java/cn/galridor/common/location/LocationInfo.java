/*
 * Wraps one position and the Geocoder Address found for it, and turns that Address into display
 * strings. Every text getter returns an empty string rather than null when the Address or the
 * field it reads is missing, so callers can show or join the results directly.
 */
package cn.galridor.common.location;

import android.location.Address;

/**
 * A fix with the address the Geocoder found for it (empty fields when it found none).
 */
public class LocationInfo {

    private final double longitude;
    private final double latitude;
    private final Address address;

    /**
     * Takes longitude before latitude, the reverse of the Location and Geocoder calls;
     * LocationService passes them in this order.
     */
    public LocationInfo(double longitude, double latitude, Address address) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.address = address;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getAddress() {
        if (address == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            sb.append(i > 0 ? ", " : "").append(address.getAddressLine(i));
        }
        return sb.toString();
    }

    public String getProvince() {
        return address == null || address.getAdminArea() == null ? "" : address.getAdminArea();
    }

    public String getCity() {
        return address == null || address.getLocality() == null ? "" : address.getLocality();
    }

    public String getDistrict() {
        return address == null || address.getSubLocality() == null ? "" : address.getSubLocality();
    }

    /**
     * Street and number.
     */
    public String getSimpleAddr() {
        if (address == null || address.getThoroughfare() == null) {
            return "";
        }
        // With thoroughfare "Main St" and sub-thoroughfare "12" this gives "Main St 12"; with no
        // thoroughfare the number alone is dropped and "" is returned.
        return address.getThoroughfare() + (address.getSubThoroughfare() == null ? "" : " " + address.getSubThoroughfare());
    }
}
