/*
 * Keeps the newest location that Android reports. openLocation registers this listener with each
 * of the GPS and network providers the device has, asking for an update every second whatever the
 * distance moved. Each update overwrites currentLocation, so a fix from either provider replaces
 * the other's. getCurrentLocation returns that fix, or before the first update the last known fix,
 * GPS first. Without either location permission nothing is registered, and the fallback gives null
 * through the SecurityException catch.
 */
package com.miroro.carservice;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.miroro.carservice.common.MLog;

/**
 * Follows the car's position through Android's GPS and network location updates. CarServiceService
 * opens and closes it; MainActivity.locationReport reads the newest fix.
 */
public class LocationInfoManager implements LocationListener {
    private static final String TAG = "LocationInfoManager";
    private static final long MIN_TIME = 1000;     // 위치 갱신 간격(msec)
    /**
     * A zero distance means updates are driven by time alone.
     */
    private static final float MIN_DISTANCE = 0;   // 위치 갱신 거리(m)

    private Context context;
    private LocationManager locationManager;
    /**
     * Stays null until the first update, and is not cleared by closeLocation.
     */
    private Location currentLocation;

    public LocationInfoManager(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void openLocation() {
        MLog.d(TAG, "openLocation()");

        // 위치 권한 확인
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Nothing is registered here, so openLocation has to be called again once permission
            // is granted.
            return;
        }

        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            // requestLocationUpdates throws IllegalArgumentException for a provider that doesn't
            // exist, so any the device lacks are skipped.
            if (locationManager.getAllProviders().contains(provider)) {
                locationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this);
            }
        }
    }

    public void closeLocation() {
        MLog.d(TAG, "closeLocation()");
        // Removes the registrations for both providers at once.
        locationManager.removeUpdates(this);
    }

    /**
     * The newest fix, or the last known one while no update has come.
     */
    public Location getCurrentLocation() {
        if (currentLocation != null) {
            return currentLocation;
        }
        try {
            Location gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // If the network provider has no fix either, null is returned.
            return (gps != null) ? gps : locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            MLog.e(TAG, "getCurrentLocation() : " + e.toString());
            return null;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        currentLocation = location;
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
