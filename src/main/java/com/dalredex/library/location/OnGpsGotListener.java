/*
 * Callbacks for a GPS fix: start, position, failure, permission denial or GPS off.
 */
package com.dalredex.library.location;

import android.location.Location;

public interface OnGpsGotListener {
    public void onStart();

    public void onGpsGot(Location location);

    public void onFailed();

    public void onPermissionsDenied();

    public void onGPSClosed();
}
