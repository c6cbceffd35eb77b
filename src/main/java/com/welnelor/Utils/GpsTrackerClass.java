/*
 * Reads one cached position when constructed and never refreshes it: the constructor asks the GPS
 * provider first, then the network provider, and keeps the first non-null last known location.
 * canGetLocation must be checked before getLatitude or getLongitude, which read that location
 * directly. showSettingsAlert lets the user open the system location settings.
 */
package com.welnelor.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Takes the last known position from the GPS or else the network provider; showSettingsAlert
 * offers the location settings when there is none.
 */
public class GpsTrackerClass {
    private Context context;
    private Location location;

    public GpsTrackerClass(Context context) {
        this.context = context;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                // The null check lets GPS win: once it yields a location the network provider is
                // skipped, while a disabled provider or a null last location falls through to the
                // next one.
                if (location == null && locationManager.isProviderEnabled(provider)) {
                    location = locationManager.getLastKnownLocation(provider);
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public boolean canGetLocation() {
        return location != null;
    }

    public double getLatitude() {
        // Throws NullPointerException when no location was found.
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public void showSettingsAlert() {
        // Needs a context able to show a dialog; the Settings button starts the location settings
        // screen with that same context.
        new AlertDialog.Builder(context)
                .setTitle("GPS settings")
                .setMessage("Location is not available. Do you want to open the location settings?")
                .setPositiveButton("Settings", (dialog, which) -> context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton("Cancel", (dialog, which) -> dialog.cancel())
                .show();
    }
}
