package com.dalredex.library.utils;

import android.content.Context;
import android.location.LocationManager;

import com.dalredex.library.app.XApp;

/**
 * Location provider state and distances.
 */
public class GpsUtils {

    private static final double EARTH_RADIUS = 6378137.0;

    /**
     * True when the GPS or the network location provider is enabled.
     */
    public static boolean isOPen() {
        LocationManager manager = (LocationManager) XApp.getInstance().getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Great-circle distance in metres between two points given in degrees.
     */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * EARTH_RADIUS;
    }
}
