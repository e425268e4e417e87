/*
 * The constructor tries the GPS provider first and then the network provider, and keeps the first
 * last-known fix it finds. When an enabled provider has no fix, it registers this object for a
 * single update on the calling thread's looper, because the looper argument is null.
 * onLocationChanged then stores that fix in location, so canGetLocation and the getters of this
 * same object may change after construction.
 */
package com.si.ambajitemple.classes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Reads the last known position from the GPS or network provider. When an enabled provider has
 * none yet, it asks that provider for one fix, which later trackers then find.
 */
public class GPSTracker implements LocationListener {
    private final Context mContext;
    private Location location;

    public GPSTracker(Context context) {
        mContext = context;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String sProvider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                // Once a fix is found the network provider is skipped. If GPS is enabled but has
                // no fix, both a GPS single update and the network lookup happen.
                if (location == null && locationManager.isProviderEnabled(sProvider)) {
                    location = locationManager.getLastKnownLocation(sProvider);
                    if (location == null) {
                        locationManager.requestSingleUpdate(sProvider, this, null);
                    }
                }
            }
        } catch (SecurityException e) {
            // no location permission granted
            e.printStackTrace();
        }
    }

    public boolean canGetLocation() {
        return location != null;
    }

    public double getLatitude() {
        // 0 is returned when there is no fix. Because 0,0 is a real coordinate, callers must check
        // canGetLocation first.
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    public void showSettingsAlert() {
        new AlertDialog.Builder(mContext)
                .setTitle("Location")
                .setMessage("Your location is not available. Open the location settings?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // May arrive after the constructor has returned. It replaces whatever fix was stored.
        this.location = location;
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
