/*
 * Singleton that gets the device location through Google's fused location provider and reports it
 * to an OnLocationListener. A caller first binds a host Activity or Fragment and a listener with
 * one of the with methods, which also build the provider client; get then asks for coarse and fine
 * location permission and, on a full grant, calls getLocation. getLocation delivers the last known
 * location once, or, when GpsUtils reports GPS off, shows a dialog that can open the system
 * location settings. requestLocationUpdates and removeLocationUpdates manage one repeating
 * subscription whose callback is held in a field. Host and listener are shared state, so a later
 * with call redirects every result still pending.
 */
package com.dalredex.library.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.dalredex.library.R;
import com.dalredex.library.app.XApp;
import com.dalredex.library.dialog.XAlertDialog;
import com.dalredex.library.model.LocationBean;
import com.dalredex.library.utils.GpsUtils;

import java.util.List;

/**
 * 获取定位
 * use google api
 */
@SuppressLint("MissingPermission")
public class GLocationM {
    /**
     * Request code given to startActivityForResult when the location settings screen is opened, so
     * the host can recognise the result in onActivityResult.
     */
    public static final int RES_OPENED_GPS = 4;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile GLocationM mInstance = null;
    /**
     * The Fragment overload clears this, but the Activity overload leaves any earlier mFragment
     * set; mActivity wins wherever both are set.
     */
    private Activity mActivity;
    private OnLocationListener mListener;
    private Fragment mFragment;
    private Context mContext;
    /**
     * Built by init from the current context; when that context is null it keeps whatever client
     * an earlier with call made.
     */
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * The callback of the running update request, kept so that a new request replaces it and
     * removeLocationUpdates can end it.
     */
    private LocationCallback locationCallback;

    private GLocationM() {

    }

    /**
     * Double-checked locking: the unsynchronised check skips the lock once the instance exists,
     * and the second check inside the lock stops two threads each creating one.
     */
    public static GLocationM getInstance() {
        if (mInstance == null) {
            synchronized (GLocationM.class) {
                if (mInstance == null) {
                    mInstance = new GLocationM();
                }
            }
        }
        return mInstance;
    }

    public GLocationM with(Activity activity, OnLocationListener listener) {
        mActivity = activity;
        mContext = mActivity;
        mListener = listener;
        init();
        return this;
    }

    public GLocationM with(Fragment fragment, OnLocationListener listener) {
        mFragment = fragment;
        mActivity = null;
        // getContext is null for a Fragment that is not attached, and init then leaves the client
        // unchanged.
        mContext = mFragment.getContext();
        mListener = listener;
        init();
        return this;
    }

    private void init() {
        if (mContext == null) {
            return;
        }
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);
    }

    /**
     * 权限检查，可直接调用
     */
    public void get() {
        // XXPermissions requests both permissions together and answers through the callback below,
        // which may report a grant and a denial for the same request.
        XXPermissions.with(mContext).permission(Permission.ACCESS_COARSE_LOCATION).permission(Permission.ACCESS_FINE_LOCATION).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // A partial grant, such as coarse only, stops here and nothing reaches the
                // listener.
                if (!all) {
                    return;
                }
                getLocation();
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                // When the user chose never to be asked again, the app's permission settings
                // screen is opened with the application context instead of asking again.
                if (never) {
                    XXPermissions.startPermissionActivity(XApp.getInstance(), permissions);
                } else {
                    Log.i("Dev Test", "Get location permissions failed!");
                }
            }
        });
    }

    public void getLocation() {
        if (GpsUtils.isOPen()) {
            // getLocation is public and may be called without get, so permission and a bound host
            // are checked again here.
            if (!checkPermission() || (mActivity == null && mFragment == null)) {
                return;
            }
            // The success listener is tied to this Activity, so the Tasks API drops it when the
            // Activity stops instead of calling into a stopped screen.
            Activity activity = mActivity;
            if (mActivity == null) {
                activity = mFragment.getActivity();
            }
            fusedLocationClient.getLastLocation().addOnSuccessListener(activity, location -> {
                // A device with no cached fix returns null here, and the listener is then told
                // nothing.
                if (location == null) {
                    return;
                }
                if (location != null) {
                    mListener.onLocationGot(location);
                }
            });
        } else {
            // The dialog host is mActivity when it is set or when no Fragment is bound, otherwise
            // the Fragment's Activity; a detached Fragment gives null and no dialog.
            Activity host = mActivity != null || mFragment == null ? mActivity : mFragment.getActivity();
            if (host == null) {
                return;
            }
            XAlertDialog mDialog = new XAlertDialog(host);
            mDialog.builder().setCanceledOnTouchOutside(true)
                    .setMsg(R.string.tips_open_gps)
                    .setNegativeButton(R.string.label_cancel, view -> {
                        // Declining reports onCancelGps, so the caller knows no location will come
                        // from this call.
                        if (mListener != null) {
                            mListener.onCancelGps();
                        }
                        mDialog.dismiss();
                    })
                    .setPositiveButton(R.string.label_open, view -> {
                        gotoOpenGPS();
                        mDialog.dismiss();
                    }).show();
        }
    }

    /**
     * True only when both coarse and fine location are granted.
     */
    private boolean checkPermission() {
        return XXPermissions.isGranted(mContext, Permission.ACCESS_COARSE_LOCATION, Permission.ACCESS_FINE_LOCATION);
    }

    /**
     * The settings screen is started from whichever host is bound, so that same Activity or
     * Fragment receives the RES_OPENED_GPS result.
     */
    private void gotoOpenGPS() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        if (mActivity != null) {
            mActivity.startActivityForResult(intent, RES_OPENED_GPS);
        } else {

            if (mFragment != null)
                mFragment.startActivityForResult(intent, RES_OPENED_GPS);
        }
    }

    /**
     * Get location updates
     * 获取定位更新
     * Do not try to get location by calling this method frequently
     * 不要试图获得位置调用此方法频繁
     * Updates go on until removeLocationUpdates is called.
     */
    public void requestLocationUpdates() {
        // Interval 2 * 3,600,000 = 7,200,000 ms and fastest interval 3,600,000 ms, so updates are
        // spaced by hours.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setInterval(DateUtils.HOUR_IN_MILLIS * 2);
        locationRequest.setFastestInterval(DateUtils.HOUR_IN_MILLIS);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Without permission or a host it returns before removeLocationUpdates, leaving any
        // running subscription in place.
        if (!checkPermission() || (mActivity == null && mFragment == null)) {
            return;
        }
        // Removing the previous callback first keeps a single subscription; otherwise the old
        // callback would go on delivering and could no longer be removed.
        removeLocationUpdates();
        fusedLocationClient.requestLocationUpdates(
                locationRequest, locationCallback = new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        if (locationResult == null) {
                            return;
                        }
                        if (mListener != null) {
                            // One result can batch several locations, and each is passed to the
                            // listener in the order given.
                            for (Location location : locationResult.getLocations()) {
                                mListener.onLocationGot(location);
                            }
                        }
                    }
                },
                Looper.getMainLooper()
        );
    }

    /**
     * Ends the updates that requestLocationUpdates started.
     */
    public void removeLocationUpdates() {
        // Nulling the field after removal makes a second call a no-op.
        if (locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
            locationCallback = null;
        }
    }

    public interface OnLocationListener {
        void onLocationGot(Location location);

        void onCancelGps();
    }

    public interface OnAddressListener {
        void onAddressGot(LocationBean location);
    }
}
