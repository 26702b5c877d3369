/*
 * Shows a dialog where the user locates themselves. Tapping the region field starts an XLocation
 * lookup, and its callbacks post message codes to a handler rather than touching views. On
 * success, city, state and country are joined into the region text and a per-user cache flag is
 * set. The location is then sent to the server with a device id kept per package, and the dialog
 * closes a second later. The done button stays disabled until more than three lookups have failed.
 * A closed GPS leads to the system location settings, and returning from them restarts the lookup.
 */
package net.evtelio.dating.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dalredex.api.IClient;
import com.dalredex.api.model.LocationReqBean;
import com.dalredex.api.response.BaseRes;
import com.dalredex.library.afinal.ACache;
import com.dalredex.library.app.UIHandler;
import com.dalredex.library.app.XApp;
import com.dalredex.library.dialog.CustomProgressDialog;
import com.dalredex.library.dialog.XAlertDialog;
import com.dalredex.library.http.XHCallBack;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.inject.XInject;
import com.dalredex.library.location.OnAddressGotListener;
import com.dalredex.library.location.XLocation;
import com.dalredex.library.model.CUserBean;
import com.dalredex.library.model.LocationBean;
import com.dalredex.library.utils.AppUtils;
import com.dalredex.library.utils.PackageUtils;
import com.dalredex.library.utils.XVUtils;

import java.util.UUID;

import net.evtelio.dating.R;

import retrofit2.Call;

public class LocationDialog extends DialogFragment {
    /**
     * The location callbacks post these codes and XUIHandler turns them into onStartLocation,
     * onGotLocation or onGetAddressFailed.
     */
    private static final int MSG_START_LOCATION = 1;
    private static final int MSG_LOCATION_GOT = 2;
    private static final int MSG_GET_ADDRESS_FAILED = 3;
    public static final String TAG = "LocationDialog";
    /**
     * Request code for the location settings screen, matched in onActivityResult.
     */
    private static final int RES_OPENED_GPS = 4;
    /**
     * Overwritten from the located bean in onGotLocation before httpUpdateLocation sends them.
     */
    private String latitude = "0.00";
    private String longitude = "0.00";

    @VBind
    private TextView btnDone;
    @VBind
    private LinearLayout lnlContent;
    @VBind
    private TextView tvRegion;
    /**
     * Layout resource id, filled by RInject in onCreateView before it is inflated.
     */
    @RBind
    private int dialogLocation;

    private XLocation mLocationManager;
    private CustomProgressDialog progressDialog;
    protected LocationBean mLocationBean = new LocationBean();
    private XUIHandler uiHandler = new XUIHandler(this);
    /**
     * Counts failed lookups across all retries and is never reset, so the done button unlocks only
     * after the fourth failure.
     */
    private int tryCnt = 0;

    public static LocationDialog newInstance() {
        return new LocationDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, R.style.Theme_MustacheDialog_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window has no title, a transparent background and ignores outside touches, so the
        // done button or a successful lookup is the way out.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);

        // dialogLocation holds no layout id until this injection runs, so it must come before
        // inflate.
        RInject.getInstance().inject(this);

        View root = inflater.inflate(dialogLocation, container);
        // The @VBind view fields are filled from root here, so they can be used only after this
        // call.
        XInject.getInstance().inject(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Stays disabled until onGetAddressFailed counts more than three failures.
        AppUtils.setEnable(btnDone, false);
        progressDialog = new CustomProgressDialog(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = this.getDialog();
        if (null != dialog) {
            int width = XVUtils.getScreenWidth();
            // measure(0, 0) passes UNSPECIFIED on both axes, so the height is the content's
            // natural height, and the window gets the full screen width with that height.
            lnlContent.measure(0, 0);
            int height = lnlContent.getMeasuredHeight();
            dialog.getWindow().setGravity(Gravity.CENTER);
            this.getDialog().getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @XClick(ids = {"tvRegion", "btnDone"})
    public void onClick(View view) {
        if (XVUtils.isFastClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.tvRegion: {
                // Each tap starts a new lookup and replaces mLocationManager.
                startLocation();
            }
            break;
            case R.id.btnDone: {
                dismiss();
            }
            break;
        }
    }

    private void startLocation() {
        // onLocationGot is left empty, so only onAddressGot delivers a bean. The other callbacks
        // post messages so that the dialog's own methods run through uiHandler.
        mLocationManager = XLocation.getInstance().with(this,
                new OnAddressGotListener() {

                    @Override
                    public void onLocationGot(LocationBean bean) {

                    }

                    @Override
                    public void onGPSClosed() {
                        // Offers to open the system location settings, and the lookup restarts
                        // when they return.
                        final XAlertDialog dialog = new XAlertDialog(getActivity());
                        dialog.builder().setCanceledOnTouchOutside(true)
                                .setMsg(R.string.tips_open_gps)
                                .setNegativeButton(R.string.label_cancel, (v) -> {
                                    dialog.dismiss();
                                })
                                .setPositiveButton(R.string.label_open, (v) -> {
                                    dialog.dismiss();
                                    gotoOpenGPS();
                                })
                                .setOnCancelListener((v) -> {
                                    dialog.dismiss();
                                }).show();
                    }

                    @Override
                    public void onPermissionsDenied() {
                    }

                    @Override
                    public void onStart() {
                        Message message = Message.obtain();
                        message.what = MSG_START_LOCATION;
                        uiHandler.sendMessage(message);
                    }

                    @Override
                    public void onAddressGot(LocationBean bean) {
                        // The bean is stored before the message is posted, so onGotLocation reads
                        // the new address.
                        mLocationBean = bean;
                        Message message = Message.obtain();
                        message.what = MSG_LOCATION_GOT;
                        uiHandler.sendMessage(message);
                    }

                    @Override
                    public void onFailed() {
                        Message message = Message.obtain();
                        message.what = MSG_GET_ADDRESS_FAILED;
                        uiHandler.sendMessage(message);
                    }
                }, true);

        mLocationManager.get();
    }

    private void gotoOpenGPS() {
        // A detached fragment cannot start an activity for a result, so the settings screen is
        // skipped.
        if (isDetached()) {
            return;
        }

        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, RES_OPENED_GPS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The lookup restarts whatever the result code, even if the user backed out without
        // turning GPS on.
        if (requestCode == RES_OPENED_GPS) {
            startLocation();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void onStartLocation() {
        // No progress dialog exists before onViewCreated, so an early start message shows nothing.
        if (progressDialog == null || isDetached()) {
            return;
        }

        progressDialog.show();
    }

    private void onGotLocation() {
        if (progressDialog != null && !isDetached()) {
            progressDialog.dismiss();
        }

        // A null bean from onAddressGot leaves the region text and cache unchanged and keeps the
        // dialog open.
        if (mLocationBean == null) {
            return;
        }
        latitude = mLocationBean.getLatitude();
        longitude = mLocationBean.getLongitude();

        // Parts are joined with ", ". For example, city "Austin", state "TX" and country "US" give
        // "Austin, TX, US", while an empty city gives "TX, US".
        String region = mLocationBean.getCityName();
        region += TextUtils.isEmpty(region) ? mLocationBean.getStateName() : ", " + mLocationBean.getStateName();
        region += TextUtils.isEmpty(region) ? mLocationBean.getCountryName() : ", " + mLocationBean.getCountryName();

        tvRegion.setText(region);
        CUserBean userBean = XApp.getInstance().getCachedUser();
        // With no cached user there is no cache flag, no upload and no automatic dismiss.
        if (userBean == null) {
            return;
        }

        // The location flag and the accepted coordinates go into a cache keyed by the user id.
        ACache aCache = ACache.get(XApp.getInstance(), userBean.getUserId());
        aCache.put("cache_key_location_got", "true");
        httpUpdateLocation(aCache);
        // A delayed dismiss may run after the host has saved its state, where dismiss() would
        // throw, or after the dialog was removed (its activity rebuilt), with no manager left.
        new Handler().postDelayed(() -> {
            if (isAdded()) dismissAllowingStateLoss();
        }, 1000);
    }

    private void httpUpdateLocation(ACache aCache) {
        if (mLocationBean == null) {
            return;
        }

        // The device id is created once per package name and reused on later uploads.
        ACache pCache = ACache.get(XApp.getInstance(), PackageUtils.getPackageName());
        String randomString = pCache.getAsString("cache_app_random");
        if (TextUtils.isEmpty(randomString)) {
            randomString = UUID.randomUUID().toString();
            pCache.put("cache_app_random", randomString);
        }

        // Coordinates come from the fields set in onGotLocation, and the names come from the
        // current bean.
        LocationReqBean bean = new LocationReqBean();
        bean.setLat(latitude);
        bean.setLng(longitude);
        bean.setCity(mLocationBean.getCityName());
        bean.setState(mLocationBean.getStateName());
        bean.setCountry(mLocationBean.getCountryName());
        bean.setDeviceNum(randomString);

        Call<BaseRes> resCall = IClient.updateLocation(bean);
        resCall.enqueue(new XHCallBack<BaseRes>() {
            @Override
            public void onSuccess(Call<BaseRes> call, BaseRes response) {
                // Coordinates are cached only after the server call succeeds, so a failed upload
                // leaves the earlier cached values.
                aCache.put("cache_key_lat", "" + latitude);
                aCache.put("cache_key_lng", "" + longitude);
            }
        });
    }

    private void onGetAddressFailed() {
        if (progressDialog != null && !isDetached()) {
            progressDialog.dismiss();
        }

        // The first three failures each offer "try again". The fourth enables the done button and
        // shows no prompt.
        tryCnt++;
        if (tryCnt > 3) {
            AppUtils.setEnable(btnDone, true);
        } else {
            final XAlertDialog dialog = new XAlertDialog(getActivity());
            dialog.builder().setCanceledOnTouchOutside(true)
                    .setMsg(R.string.tips_gps_location_failed)
                    .setPositiveButton(R.string.label_try_again, (v) -> {
                        dialog.dismiss();
                        startLocation();
                    }).show();
        }
    }

    /**
     * Routes the posted message codes to the dialog's methods, one per code.
     */
    private class XUIHandler extends UIHandler<LocationDialog> {

        public XUIHandler(LocationDialog ref) {
            super(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the dialog has been removed are dropped.
            if (!isAdded()) {
                return;
            }

            // Codes other than the three known ones are ignored.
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
