/*
 * Fetches the device's last known location once per startLocationUpdate call through the fused
 * location provider and keeps it in a field that getLoaction returns. The result arrives
 * asynchronously, so the field stays null until the listener runs, and stays null if the provider
 * has no location. If both fine and coarse permission are missing, it asks the Permission helper
 * and requests nothing.
 */
package com.miroro.carservice.service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.miroro.carservice.common.MLog;
import com.miroro.carservice.permissions.Permission;

public class LocationClient {
    private static final String TAG = "LocationClient";

    private Context context;

    private Location CurrentLocation;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void startLocationUpdate() {
        MLog.d(TAG, "startLocationUpdate()");

        // 위치 권한 확인
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Permission permission = new Permission(context);
            permission.checkPermission();
            return;
        }

        FusedLocationProviderClient mFuesdLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
        // getLastLocation returns a cached fix without requesting a new one, so the listener can
        // be handed null.
        mFuesdLocationProviderClient.getLastLocation().addOnSuccessListener(getOnSuccessListener());
    }

    protected OnSuccessListener<Location> getOnSuccessListener() {
        return new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // A null result overwrites any earlier location, so getLoaction can return null
                // again.
                CurrentLocation = location;
                if (CurrentLocation != null)
                    MLog.d(TAG, "위도 : " + CurrentLocation.getLatitude() + ", "
                            + "경도 : " + CurrentLocation.getLongitude() + ", "
                            + "정확성 : " + CurrentLocation.getAccuracy());
            }
        };
    }

    public Location getLoaction() {
        return this.CurrentLocation;
    }
}
