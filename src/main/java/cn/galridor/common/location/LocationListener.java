/*
 * Callback pair LocationService uses to deliver each geocoded fix, or a failure to start.
 */
package cn.galridor.common.location;

/**
 * Receives the fix of a LocationService, or its error.
 */
public interface LocationListener {

    void onLocationChanged(LocationInfo info);

    void onError(int errorCode, String errorDetail);
}
