package siar.powerhouse.mas.library;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

public class AppLocationService extends Service implements LocationListener {

    private final Context mContext;

    // last location read from a provider
    Location location;

    // flag for GPS status
    boolean isGPSEnabled = false;

    // flag for network status
    boolean isNetworkEnabled = false;

    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_FOR_UPDATE = 10; // 10 meters

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_FOR_UPDATE = 1000 * 30; // 30 seconds

    // Declaring a Location Manager
    protected LocationManager locationManager;

    /**
     * The context is kept only to obtain the location manager once; each call to getLocation
     * reuses it.
     */
    public AppLocationService(Context context) {
        this.mContext = context;
        locationManager = (LocationManager) mContext
                .getSystemService(LOCATION_SERVICE);
    }

    /**
     * Network is read first and GPS second. When both are on, the GPS fix overwrites the network
     * one, even when GPS has no cached fix and returns null. When neither is on, the previous
     * value of location is returned, which is null before any fix.
     */
    public Location getLocation() {
        // getting GPS status
        isGPSEnabled = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);

        // getting network status
        isNetworkEnabled = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (isGPSEnabled || isNetworkEnabled) {

            if (isNetworkEnabled) {
                // The listener callbacks below are empty, so a fix reaches callers only through
                // getLastKnownLocation. Updates are limited to every 30 s and 10 m, and stop
                // before this returns.
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        MIN_TIME_FOR_UPDATE,
                        MIN_DISTANCE_FOR_UPDATE, this);
                if (locationManager != null) {
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            }
            //get the location by gps
            if (isGPSEnabled) {

                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        MIN_TIME_FOR_UPDATE,
                        MIN_DISTANCE_FOR_UPDATE, this);
                if (locationManager != null) {
                    location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
            }
            locationManager.removeUpdates(this);
        }
        return location;
    }

    public void onLocationChanged(Location location) {
    }

    public void onProviderDisabled(String provider) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    public IBinder onBind(Intent arg0) {
        return null;
    }
}
