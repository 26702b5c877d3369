/*
 * Gets the device's location for a fragment, lets the user pick a region by hand when GPS is off
 * or fails, and sends changed coordinates to the server. startLocation asks XLocation for an
 * address, and its listener callbacks post messages to XUIHandler. XUIHandler checks the activity
 * and then dispatches to onStartLocation, onGotLocation or onGetAddressFailed. A GPS fix, or a
 * region picked through the event bus, stores coordinates in latitude, longitude and mLocationBean
 * and calls an empty hook for subclasses. Nothing here starts the first request, so a subclass
 * calls startLocation after onViewCreated has created the progress dialog.
 */
package com.dalredex.social.home.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.dalredex.api.IClient;
import com.dalredex.api.model.LocationReqBean;
import com.dalredex.api.response.BaseRes;
import com.dalredex.library.afinal.ACache;
import com.dalredex.library.app.UIHandler;
import com.dalredex.library.app.XActivity;
import com.dalredex.library.app.XApp;
import com.dalredex.library.app.XFragment;
import com.dalredex.library.dialog.CustomProgressDialog;
import com.dalredex.library.dialog.XAlertDialog;
import com.dalredex.library.http.XHCallBack;
import com.dalredex.library.location.OnAddressGotListener;
import com.dalredex.library.location.XLocation;
import com.dalredex.library.model.CUserBean;
import com.dalredex.library.model.LocationBean;
import com.dalredex.library.route.RouteX;
import com.dalredex.library.rxbus.XEventBus;
import com.dalredex.library.rxbus.event.OnRegionPickedEvent;
import com.dalredex.library.utils.GpsUtils;
import com.dalredex.library.utils.PackageUtils;
import com.dalredex.library.utils.StringUtils;
import com.dalredex.social.home.R;

import java.util.UUID;

import retrofit2.Call;

public class GPSRequiredFragment extends XFragment {

    /**
     * Threshold used by updateLocation: the server is called only when GpsUtils.getDistance
     * between the new fix and the cached one is strictly greater than this value.
     */
    protected static final int MAX_DIS_OFFSET = 10000;
    /**
     * Message codes 1 to 3 carry listener events to XUIHandler; RES_OPENED_GPS is the request code
     * for the system settings screen.
     */
    protected static final int MSG_START_LOCATION = 1;
    protected static final int MSG_LOCATION_GOT = 2;
    protected static final int MSG_GET_ADDRESS_FAILED = 3;
    protected static final int RES_OPENED_GPS = 4;
    protected CustomProgressDialog progressDialog;
    /**
     * Coordinates are kept as strings and stay "0.00" until a fix or a picked region replaces
     * them; updateLocation rewrites non-numeric values to "0.0".
     */
    protected String latitude = "0.00";
    protected String longitude = "0.00";
    /**
     * Last known place; it starts with the placeholder values set in onViewCreated and is what
     * openRegionPicker hands to the region screen.
     */
    protected LocationBean mLocationBean = new LocationBean();
    private XLocation mLocationManager;
    private XUIHandler uiHandler = new XUIHandler(this);
    /**
     * Set true by a GPS fix or a picked region and never reset to false in this class.
     */
    protected boolean isLocationSuccessful = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The dialog is created here, so the null checks in the message handlers skip it if a
        // message arrives before this runs.
        progressDialog = new CustomProgressDialog(mActivity);
        //default location
        mLocationBean.setCountryCode("-1");
        mLocationBean.setCountryName("");
        mLocationBean.setRegionCode("-1");
        mLocationBean.setStateName("");
        mLocationBean.setCityId(-1L);
        mLocationBean.setCityName("");

        // The guard avoids a second registration when the view is recreated; the subscription lets
        // onRegionPicked(event) receive picks from the region screen.
        if (!XEventBus.getInstance().isRegistered(this)) {
            XEventBus.getInstance().register(this);
        }
    }

    protected void startLocation() {
        // Each call builds a new listener and replaces mLocationManager; the callbacks post
        // messages instead of acting directly, so the work happens in XUIHandler after its
        // activity check.
        mLocationManager = XLocation.getInstance().with(this, new OnAddressGotListener() {
            @Override
            public void onStart() {
                //首次定位开始
                Message message = Message.obtain();
                message.what = MSG_START_LOCATION;
                uiHandler.sendMessage(message);
            }

            @Override
            public void onLocationGot(LocationBean locationBean) {

            }

            @Override
            public void onAddressGot(LocationBean locationBean) {
                // The bean is stored before the message is posted, so onGotLocation reads this
                // address.
                mLocationBean = locationBean;
                Message message = Message.obtain();
                message.what = MSG_LOCATION_GOT;
                uiHandler.sendMessage(message);
            }

            @Override
            public void onPermissionsDenied() {

            }

            @Override
            public void onFailed() {
                Message message = Message.obtain();
                message.what = MSG_GET_ADDRESS_FAILED;
                uiHandler.sendMessage(message);
            }

            @Override
            public void onGPSClosed() {
                // Cancel and the dialog's cancel listener both open the region picker; Open sends
                // the user to the system location settings, and returning from there restarts
                // location in onActivityResult.
                XAlertDialog confirmDialog = new XAlertDialog(mActivity);
                confirmDialog.builder()
                        .setCanceledOnTouchOutside(true)
                        .setMsg(R.string.tips_open_gps)
                        .setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openRegionPicker();
                                confirmDialog.dismiss();
                            }
                        })
                        .setPositiveButton(R.string.label_open,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        confirmDialog.dismiss();
                                        gotoOpenGPS();
                                    }
                                })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                openRegionPicker();
                            }
                        })
                        .show();
            }
        }, true);
        mLocationManager.get();
    }

    protected void openRegionPicker() {
        Bundle data = new Bundle();
        // The current bean goes to the picker; the chosen region comes back as an
        // OnRegionPickedEvent, not as an activity result.
        data.putSerializable("extra_location_bean", mLocationBean);

        RouteX.getInstance()
                .make(mContext)
                .build("XRegionActivity")
                .with(data)
                .navigation();
    }

    protected void gotoOpenGPS() {
        //进入到手机系统的定位设置界面
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, RES_OPENED_GPS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RES_OPENED_GPS) {
            // Location restarts whatever resultCode is, so the new attempt itself finds out
            // whether GPS is now on.
            startLocation();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe
    public void onRegionPicked(OnRegionPickedEvent event) {
        // Null events or beans are ignored; a picked region is never passed to updateLocation, so
        // nothing is sent to the server for it.
        if (null != event && null != event.locationBean) {
            isLocationSuccessful = true;
            mLocationBean = event.locationBean;
            latitude = mLocationBean.getLatitude();
            longitude = mLocationBean.getLongitude();
            onRegionPicked();
        }
    }

    /**
     * Empty hook for subclasses, called after the fields above are updated.
     */
    public void onRegionPicked() {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Both onDetach and onDestroy unregister, and the isRegistered check makes the later call
        // a no-op.
        if (XEventBus.getInstance().isRegistered(this)) {
            XEventBus.getInstance().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (XEventBus.getInstance().isRegistered(this)) {
            XEventBus.getInstance().unregister(this);
        }
    }

    private void onStartLocation() {
        // Skipped while detached.
        if (null != progressDialog && !isDetached()) {
            progressDialog.show();
        }
    }
    private void onGotLocation() {
        // The dialog is dismissed before the null check, so it closes even when no bean arrived.
        if (null != progressDialog && !isDetached()) {
            progressDialog.dismiss();
        }
        if (null == mLocationBean) {
            return;
        }
        isLocationSuccessful = true;
        latitude = mLocationBean.getLatitude();
        longitude = mLocationBean.getLongitude();

        // The subclass hook runs before the server update check.
        gotLocationSuccessful();
        updateLocation();
    }

    protected void gotLocationSuccessful () {
    }

    private void updateLocation() {
        CUserBean userBean = XApp.getInstance().getCachedUser();
        // Without a cached user there is no per-user cache to compare with, so nothing is sent.
        if (null == userBean) {
            return;
        }

        //当前定位
        if (TextUtils.isEmpty(latitude) || !StringUtils.isDouble(latitude)) {
            latitude = "0.0";
        }
        double lat = Double.parseDouble(latitude);
        if (TextUtils.isEmpty(longitude) || !StringUtils.isDouble(longitude)) {
            longitude = "0.0";
        }
        double lng = Double.parseDouble(longitude);

        //本地缓存定位
        ACache mCache = ACache.get(XApp.getInstance(), userBean.getUserId());
        String latString = mCache.getAsString("cache_key_lat");
        if (TextUtils.isEmpty(latString) || !StringUtils.isDouble(latString)) {
            latString = "0.0";
        }
        double cacheLat = Double.parseDouble(latString);

        String lngString = mCache.getAsString("cache_key_lng");
        if (TextUtils.isEmpty(lngString) || !StringUtils.isDouble(lngString)) {
            lngString = "0.0";
        }
        double cacheLng = Double.parseDouble(lngString);

        // Arguments go longitude first, then latitude, for both points.
        double distance = GpsUtils.getDistance(lng, lat, cacheLng, cacheLat);
        if (distance > MAX_DIS_OFFSET) {//定位偏差超过限制值，则更新位置
            //更新到服务器
            httpUpdateLocation(mCache);
        }
    }

    private void httpUpdateLocation(ACache mCache) {
        // The device id lives in a cache keyed by the package name, not the user, and is generated
        // once and then reused on every update.
        ACache cache = ACache.get(XApp.getInstance(), PackageUtils.getPackageName());
        String uuid = cache.getAsString("cache_app_random");
        if (TextUtils.isEmpty(uuid)) {
            //生成随机数
            uuid = UUID.randomUUID().toString();
            cache.put("cache_app_random", uuid);
        }

        LocationReqBean locationBean = new LocationReqBean();
        locationBean.setLat(latitude);
        locationBean.setLng(longitude);
        locationBean.setCity(mLocationBean.getCityName());
        locationBean.setState(mLocationBean.getStateName());
        locationBean.setCountry(mLocationBean.getCountryName());
        locationBean.setDeviceNum(uuid);
        Call<BaseRes> call = IClient.updateLocation(locationBean);
        // The cache is written only on success, so after a failed request the next fix is still
        // compared with the old position and can be sent again.
        call.enqueue(new XHCallBack<BaseRes>() {
            @Override
            public void onSuccess(Call<BaseRes> call, BaseRes res) {
                mCache.put("cache_key_lat", latitude + "");
                mCache.put("cache_key_lng", longitude + "");
            }
        });
    }

    private void onGetAddressFailed() {
        if (null != progressDialog && !isDetached()) {
            progressDialog.dismiss();
        }
        // The base class returns false, so by default a failure only closes the progress dialog;
        // subclasses override it to offer retry or manual choice.
        if (!showLocationFailedDialog()) {
            return;
        }
        // Choose manually opens the region picker; Try again calls startLocation, which can post
        // these messages again.
        XAlertDialog confirmDialog = new XAlertDialog(mActivity);
        confirmDialog.builder()
                .setCanceledOnTouchOutside(true)
                .setMsg(R.string.tips_gps_location_failed)
                .setNegativeButton(R.string.label_choose_manual, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        openRegionPicker();
                    }
                })
                .setPositiveButton(R.string.label_try_again,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                                startLocation();
                            }
                        })
                .show();
    }

    /**
     * Hook deciding whether onGetAddressFailed shows its dialog.
     */
    protected boolean showLocationFailedDialog() {
        return false;
    }

    /**
     * Turns the listener's messages into calls on the fragment through ref.
     */
    private static class XUIHandler extends UIHandler<GPSRequiredFragment> {

        public XUIHandler(GPSRequiredFragment outClass) {
            super(outClass);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages are dropped when the activity is null or finished, so no dialog is shown
            // for a closing screen; unknown what codes are ignored.
            XActivity activity = (XActivity)ref.get().mActivity;
            if (null == activity || activity.isFinished()) {
                return;
            }
            if (MSG_START_LOCATION == msg.what) {
                ref.get().onStartLocation();
            } else if (MSG_LOCATION_GOT == msg.what) {
                ref.get().onGotLocation();
            } else if (MSG_GET_ADDRESS_FAILED == msg.what) {
                ref.get().onGetAddressFailed();
            }
        }
    }

}
