// Stand-in for XXPermissions' Permission constants (the ones the app uses).
package com.hjq.permissions;

import android.Manifest;

public final class Permission {
    public static final String ACCESS_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;
    public static final String ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;

    private Permission() {
    }
}
