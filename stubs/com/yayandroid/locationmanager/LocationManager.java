// Stand-in for LocationManager (com.yayandroid:LocationManager 2.x): gets a fix from Android's own GPS/network providers (acceptable last known fix first), with a wait period per provider.
package com.yayandroid.locationmanager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.yayandroid.locationmanager.configuration.DefaultProviderConfiguration;
import com.yayandroid.locationmanager.configuration.LocationConfiguration;
import com.yayandroid.locationmanager.listener.LocationListener;

@SuppressLint("MissingPermission")
public class LocationManager {
    private static final int FAIL_TIMEOUT = 1;
    private static final int FAIL_PERMISSION_DENIED = 2;
    private static final int FAIL_NETWORK_NOT_AVAILABLE = 3;
    private static final int FAIL_GOOGLE_PLAY_SERVICES_NOT_AVAILABLE = 4;
    private static final int PROCESS_GPS_PROVIDER = 3;
    private static final int PROCESS_NETWORK_PROVIDER = 4;

    private final Context context;
    private final LocationConfiguration configuration;
    private final LocationListener listener;
    private final android.location.LocationManager system;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DefaultProviderConfiguration providers;
    private String currentProvider;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            String timedOut = currentProvider;
            stopUpdates();
            if (android.location.LocationManager.GPS_PROVIDER.equals(timedOut)
                    && enabled(android.location.LocationManager.NETWORK_PROVIDER)) {
                start(android.location.LocationManager.NETWORK_PROVIDER);
            } else {
                fail(FAIL_TIMEOUT);
            }
        }
    };

    private final android.location.LocationListener platformListener = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            handler.removeCallbacks(timeout);
            if (!configuration.keepTracking) stopUpdates();
            if (listener != null) listener.onLocationChanged(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            if (listener != null) listener.onStatusChanged(provider, status, extras);
        }

        @Override
        public void onProviderEnabled(String provider) {
            if (listener != null) listener.onProviderEnabled(provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            if (listener != null) listener.onProviderDisabled(provider);
        }
    };

    private LocationManager(Builder b) {
        context = b.context;
        configuration = b.configuration;
        listener = b.listener;
        system = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void get() {
        cancel();
        providers = configuration == null ? null : configuration.providers();
        if (providers == null || system == null) {
            // Without Play Services location in this stub, a configuration with no platform
            // provider settings ends in failure type 4, where the library would get the fix from
            // Play Services.
            fail(FAIL_GOOGLE_PLAY_SERVICES_NOT_AVAILABLE);
            return;
        }
        // This stub only checks that one of the two permissions is held and reports failure type 2
        // otherwise, unlike the library, which can ask the user through its permission provider;
        // onPermissionGranted is never called.
        if (!granted(Manifest.permission.ACCESS_FINE_LOCATION) && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            fail(FAIL_PERMISSION_DENIED);
            return;
        }
        Location last = acceptableLastKnown();
        if (last != null) {
            if (listener != null) listener.onLocationChanged(last);
            if (!configuration.keepTracking) return;
        }
        if (enabled(android.location.LocationManager.GPS_PROVIDER)) {
            start(android.location.LocationManager.GPS_PROVIDER);
        } else if (enabled(android.location.LocationManager.NETWORK_PROVIDER)) {
            start(android.location.LocationManager.NETWORK_PROVIDER);
        } else {
            fail(FAIL_NETWORK_NOT_AVAILABLE);
        }
    }

    public void cancel() {
        stopUpdates();
    }

    private Location acceptableLastKnown() {
        for (String p : new String[]{android.location.LocationManager.GPS_PROVIDER, android.location.LocationManager.NETWORK_PROVIDER}) {
            try {
                Location l = system.getLastKnownLocation(p);
                if (l != null && System.currentTimeMillis() - l.getTime() <= providers.acceptableTimePeriod
                        && l.getAccuracy() <= providers.acceptableAccuracy) {
                    return l;
                }
            } catch (SecurityException | IllegalArgumentException ignored) {
            }
        }
        return null;
    }

    private void start(String provider) {
        boolean gps = android.location.LocationManager.GPS_PROVIDER.equals(provider);
        if (listener != null) listener.onProcessTypeChanged(gps ? PROCESS_GPS_PROVIDER : PROCESS_NETWORK_PROVIDER);
        try {
            system.requestLocationUpdates(provider, providers.requiredTimeInterval,
                    providers.requiredDistanceInterval, platformListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            fail(FAIL_PERMISSION_DENIED);
            return;
        }
        currentProvider = provider;
        handler.postDelayed(timeout, gps ? providers.gpsWaitPeriod : providers.networkWaitPeriod);
    }

    private void stopUpdates() {
        handler.removeCallbacks(timeout);
        if (currentProvider != null && system != null) {
            system.removeUpdates(platformListener);
        }
        currentProvider = null;
    }

    private boolean enabled(String provider) {
        try {
            return system.isProviderEnabled(provider);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void fail(int type) {
        if (listener != null) listener.onLocationFailed(type);
    }

    public static class Builder {
        private final Context context;
        private LocationConfiguration configuration;
        private LocationListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder configuration(LocationConfiguration configuration) {
            this.configuration = configuration;
            return this;
        }

        public Builder notify(LocationListener listener) {
            this.listener = listener;
            return this;
        }

        public LocationManager build() {
            return new LocationManager(this);
        }
    }
}
