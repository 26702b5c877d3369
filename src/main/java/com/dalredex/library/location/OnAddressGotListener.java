/*
 * Callbacks for one location lookup: start, raw coordinates, resolved address, failure, permission
 * denial or GPS off.
 */
package com.dalredex.library.location;

import com.dalredex.library.model.LocationBean;

public interface OnAddressGotListener {
    public void onStart();

    public void onLocationGot(LocationBean location);

    public void onAddressGot(LocationBean location);

    public void onFailed();

    public void onPermissionsDenied();

    public void onGPSClosed();
}
