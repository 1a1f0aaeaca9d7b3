/*
 * Tracks the device position for whoever holds the object. The constructor seeds latitude and
 * longitude from the last GPS fix, then registers the object itself for GPS updates, and every
 * update overwrites both fields. Without the fine location permission nothing is registered and
 * both stay 0.
 */
package com.norrerio.cscfrt;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

/**
 * Keeps the device's position in latitude and longitude: the location service's last GPS fix,
 * then each update, when the app holds the location permission; 0 until then.
 */
public class GPSTracker implements LocationListener {
    public double latitude;
    public double longitude;

    public GPSTracker(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // May be null when GPS has no fix yet; the fields then stay 0 until the first update
        // arrives.
        Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last != null) {
            onLocationChanged(last);
        }
        // Updates come at most every 10000 ms and only after a move of at least 10 metres.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 10, this);
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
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
