/*
 * Singleton that gets one position, optionally turned into a street address, and reports it to an
 * OnAddressGotListener. with binds the host and listener, records whether an address is wanted and
 * builds a new yayandroid LocationManager that notifies this object. get requests location
 * permissions; with a full grant and GPS on, it uses the system's last known GPS fix if there is
 * one, otherwise starts the LocationManager and a 15-second timer that reports failure if nothing
 * has succeeded by then. A position is sent as latitude and longitude strings, or, when an address
 * is wanted, reverse-geocoded in the background and sent as an address. isSuccessed and
 * locationManager are shared by these paths and the timer, and each finishing path cancels and
 * drops the manager.
 */
package com.dalredex.library.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.dalredex.library.app.XApp;
import com.dalredex.library.manager.ThreadPoolManager;
import com.dalredex.library.model.LocationBean;
import com.dalredex.library.utils.GpsUtils;
import com.yayandroid.locationmanager.LocationManager;
import com.yayandroid.locationmanager.configuration.DefaultProviderConfiguration;
import com.yayandroid.locationmanager.configuration.GooglePlayServicesConfiguration;
import com.yayandroid.locationmanager.configuration.LocationConfiguration;
import com.yayandroid.locationmanager.listener.LocationListener;

import java.util.List;
import java.util.Locale;

@SuppressLint("MissingPermission")
public class XLocation implements LocationListener {
    private static final int RC_LOCATION_PERM = 0x12;
    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile XLocation mInstance = null;
    private Activity mActivity;
    private Fragment mFragment;
    private Context mContext;
    private OnAddressGotListener mListener;
    /**
     * Built only by init; each finishing path cancels it and sets it to null, so a further lookup
     * needs another with call first.
     */
    private LocationManager locationManager;
    /**
     * Reset to false when a lookup starts and set to true when a result is delivered; the timer
     * reads it to decide whether to report failure.
     */
    private boolean isSuccessed = false;
    /**
     * True asks for a geocoded address through onAddressGot, false for bare coordinates through
     * onLocationGot.
     */
    private boolean isAddress;

    private XLocation() {

    }

    public static XLocation getInstance() {
        if (mInstance == null) {
            synchronized (XLocation.class) {
                if (mInstance == null) {
                    mInstance = new XLocation();
                }
            }
        }
        return mInstance;
    }

    /**
     * The context here only drives the permission request; the LocationManager is built on the
     * application context.
     */
    public XLocation with(Activity activity, OnAddressGotListener listener, boolean isAddress) {
        mActivity = activity;
        mContext = mActivity;
        mListener = listener;
        this.isAddress = isAddress;
        init();
        return this;
    }

    public XLocation with(Fragment fragment, OnAddressGotListener listener, boolean isAddress) {
        mFragment = fragment;
        // A detached Fragment gives a null context here.
        mContext = mFragment.getContext();
        mListener = listener;
        this.isAddress = isAddress;
        init();
        return this;
    }

    /**
     * One timer is shared by every lookup: 15,000 ms in total with empty ticks each 1,000 ms;
     * start restarts it from the full 15 seconds.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(15 * 1000, 1000) {
        @Override
        public void onTick(long l) {
        }

        @Override
        public void onFinish() {
            // 定位开始后15秒内没有定位成功，则取消定位并回调失败
            if (!isSuccessed) {
                // Cancelling and dropping the manager makes any later onLocationChanged report
                // failure instead of a result.
                if (locationManager != null) {
                    locationManager.cancel();
                    locationManager = null;
                }
                if (mListener != null) {
                    mListener.onFailed();
                }
            }
        }
    };

    private void init() {
        // keepTracking false asks for a single fix. Play services may prompt for itself and for
        // location settings, ignores the last known location, waits 2,000 ms and falls back to the
        // default providers. Those use a 2,000 ms time interval, no minimum distance, 5.0
        // accuracy, an acceptable age of 5 * 400 = 2,000 ms and two wait periods of 3,000 ms.
        LocationConfiguration configuration = new LocationConfiguration.Builder()
                .keepTracking(false)
                .useGooglePlayServices(new GooglePlayServicesConfiguration.Builder()
                        .fallbackToDefault(true)
                        .askForGooglePlayServices(true)
                        .askForSettingsApi(true)
                        .failOnSettingsApiSuspended(true)
                        .ignoreLastKnowLocation(true)
                        .setWaitPeriod(2 * 1000)
                        .build())
                .useDefaultProviders(new DefaultProviderConfiguration.Builder()
                        .requiredTimeInterval(2 * 1000)
                        .requiredDistanceInterval(0)
                        .acceptableAccuracy(5.0f)
                        .acceptableTimePeriod(5 * 400)
                        .setWaitPeriod(2, 3 * 1000)
                        .setWaitPeriod(3, 3 * 1000)
                        .build())
                .build();
        // notify(this) routes the library's callbacks to the LocationListener methods of this
        // class.
        locationManager = new LocationManager.Builder(XApp.getInstance().getApplicationContext())
                .configuration(configuration)
                .notify(this)
                .build();
    }

    /**
     * 权限检查，可直接调用
     */
    public void get() {
        XXPermissions.with(mContext).permission(Permission.ACCESS_COARSE_LOCATION).permission(Permission.ACCESS_FINE_LOCATION).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // A partial grant stops here; onDenied reports the refused permission to the listener.
                if (!all) {
                    return;
                }
                onPermissionGranted();
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                // Both branches also tell the listener onPermissionsDenied, after possibly opening
                // the app's permission settings screen.
                if (never) {
                    XXPermissions.startPermissionActivity(XApp.getInstance(), permissions);
                } else {
                    Log.i("Dev Test", "Get location permissions failed!");
                }
                if (mListener != null) {
                    mListener.onPermissionsDenied();
                }
            }
        });
    }

    private void onPermissionGranted() {
        if (GpsUtils.isOPen()) {
            if (mListener != null) {
                mListener.onStart();
            }
            // Cleared before starting so a success from an earlier lookup cannot stop this
            // lookup's timer from reporting failure.
            isSuccessed = false;
            android.location.LocationManager manager = (android.location.LocationManager) XApp.getInstance().getSystemService(Context.LOCATION_SERVICE);
            // The system's cached GPS fix is used first to avoid waiting; its age is not checked,
            // so it can be old.
            Location location = manager.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);
            if (location != null) {
                getFromLastKnownLocation(location);
            } else {
                locationManager.get();
                // The timer only starts on this path; the cached-fix path never starts it.
                countDownTimer.start();
            }
            return;
        } else {
            // With GPS off the listener gets onGPSClosed and no settings screen is opened here.
            if (mListener != null) {
                mListener.onGPSClosed();
            }
            return;
        }
    }

    /**
     * Same delivery as onLocationChanged, but for a cached fix; on the address path isSuccessed is
     * set only once geocoding succeeds.
     */
    private void getFromLastKnownLocation(Location location) {
        if (!isAddress) {
            isSuccessed = true;
            if (locationManager != null) {
                locationManager.cancel();
                locationManager = null;
            }
            if (mListener != null) {
                LocationBean bean = new LocationBean();
                // Coordinates become decimal strings by concatenation, for example 51.5 becomes
                // "51.5".
                bean.setLongitude(location.getLongitude() + "");
                bean.setLatitude(location.getLatitude() + "");
                mListener.onLocationGot(bean);
            }
        } else {
            getAddress(location);
        }
    }

    @Override
    public void onLocationFailed(int i) {
        return;
    }

    @Override
    public void onProcessTypeChanged(int i) {
        return;
    }

    @Override
    public void onLocationChanged(Location location) {
        // The timer is stopped first so it cannot report failure after a location has arrived.
        countDownTimer.cancel();
        // A null manager means this lookup has already finished or timed out, so a late update is
        // reported as a failure.
        if (locationManager == null || location == null) {
            if (mListener != null) {
                mListener.onFailed();
            }
            return;
        }

        if (!isAddress) {
            isSuccessed = true;
            if (locationManager != null) {
                locationManager.cancel();
                locationManager = null;
            }
            if (mListener != null) {
                LocationBean bean = new LocationBean();
                bean.setLongitude(location.getLongitude() + "");
                bean.setLatitude(location.getLatitude() + "");
                mListener.onLocationGot(bean);
            }
        } else {
            // On the address path the manager is cancelled only after geocoding succeeds.
            getAddress(location);
        }
    }

    @Override
    public void onPermissionGranted(boolean isGranted) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }


    @Override
    public void onProviderDisabled(String provider) {
    }


    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    private void getAddress(Location location) {
        // Geocoder.getFromLocation blocks, so the work is handed to ThreadPoolManager, and the
        // listener is called from whichever thread runs it.
        ThreadPoolManager.getInstance().execute(() -> {
            // Locale.US sets the language the address names come back in.
            Geocoder gc = new Geocoder(XApp.getInstance(), Locale.US);
            List<Address> addressList = null;
            try {
                // Asks for up to 10 addresses near the point.
                addressList = gc.getFromLocation(location.getLatitude(), location.getLongitude(), 10);
                LocationBean bean = new LocationBean();
                bean.setLatitude("" + location.getLatitude());
                bean.setLongitude("" + location.getLongitude());
                // No address means onFailed, and the manager is not cancelled on this path.
                if (addressList == null || addressList.isEmpty()) {
                    if (mListener != null) mListener.onFailed();
                } else {
                    isSuccessed = true;
                    // Results are merged: the country name comes from the first address with a
                    // country code, while state and city take the last non-empty values. For the
                    // zip code the longest wins; postal codes "9410" then "94105" give "94105",
                    // and of two equal lengths the first is kept.
                    for (Address address : addressList) {

                        if (TextUtils.isEmpty(bean.getCountryName()) && !TextUtils.isEmpty(address.getCountryCode())) {
                            bean.setCountryName(address.getCountryName());
                        }
                        if (!TextUtils.isEmpty(address.getAdminArea())) {
                            bean.setStateName(address.getAdminArea());
                        }
                        if (!TextUtils.isEmpty(address.getLocality())) {
                            bean.setCityName(address.getLocality());
                        }

                        if (!TextUtils.isEmpty(address.getPostalCode())) {
                            if (TextUtils.isEmpty(bean.getZipCode())) {
                                bean.setZipCode(address.getPostalCode());
                            } else {
                                if (bean.getZipCode().length() < address.getPostalCode().length()) {
                                    bean.setZipCode(address.getPostalCode());
                                }

                            }
                        }
                    }
                    // The listener gets the address before the manager is cancelled.
                    if (mListener != null) mListener.onAddressGot(bean);
                    if (locationManager != null) {
                        locationManager.cancel();
                        locationManager = null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (mListener != null) mListener.onFailed();
            }
        });

    }
}
