/*
 * Static helpers shared by screens for profile display, navigation, empty and error views,
 * reporting, blocking, liking, rating and silent re-login. Network actions go through IClient with
 * XHCallBack. On success they post bus events so other screens can refresh, and they call an
 * optional listener. Destructive actions (reporting a moment, blocking, disliking) first show an
 * XAlertDialog and only send the request when the positive button is tapped. Navigation always
 * goes through RouteX by activity name, passing data in a Bundle under "extra_" keys.
 */
package com.dalredex.library.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.dalredex.api.IClient;
import com.dalredex.api.model.MomentBean;
import com.dalredex.api.model.ProfileBean;
import com.dalredex.api.model.basic.SignInBean;
import com.dalredex.api.response.BaseRes;
import com.dalredex.api.response.LoginResBean;
import com.dalredex.library.R;
import com.dalredex.library.afinal.ACache;
import com.dalredex.library.app.XApp;
import com.dalredex.library.dialog.RateUsDialog;
import com.dalredex.library.dialog.ReportDialog;
import com.dalredex.library.dialog.ReportMoreDialog;
import com.dalredex.library.dialog.XAlertDialog;
import com.dalredex.library.http.OnHttpResListener;
import com.dalredex.library.http.XHCallBack;
import com.dalredex.library.listener.OnReportUserListener;
import com.dalredex.library.model.CUserBean;
import com.dalredex.library.route.RouteM;
import com.dalredex.library.route.RouteX;
import com.dalredex.library.rxbus.XEventBus;
import com.dalredex.library.rxbus.event.BlockChangedEvent;
import com.dalredex.library.rxbus.event.LikeProfileEvent;
import com.dalredex.library.rxbus.event.UserBlockEvent;
import com.dalredex.library.widget.XLoading;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public class AppUtils {

    public final static String RATE_FIRST_LIKE = "rate_first_like";

    /**
     * Drawable names resolved to resource ids at runtime by showEmpty and showNetworkError rather
     * than referenced through R.
     */
    private static final String RES_NO_NETWORK = "icNoNetwork";
    private static final String RES_NO_DATA = "icEmptyData";

    /**
     * *
     * 去聊天
     */
    public static final void toChat(Context ctx, ProfileBean profileBean) {
        // A null profile opens nothing.
        if (profileBean == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // A fresh bean carries only id, name, avatar and sex, so the chat screen receives a small
        // serialized object instead of the whole profile.
        ProfileBean _profile = new ProfileBean();
        _profile.setUserId(profileBean.getUserId());
        _profile.setUserName(profileBean.getUserName());
        _profile.setAvatarImg(profileBean.getAvatarImg());
        _profile.setSex(profileBean.getSex());

        bundle.putSerializable("extra_profile_bean", _profile);
        RouteX.getInstance().make(ctx).build("ChatActivity").with(bundle).navigation();
    }


    /**
     * *
     * 设置某一控件是否开启点击
     *
     * @param view
     * @param enable
     */
    public static final void setEnable(View view, boolean enable) {
        view.setEnabled(enable);
        view.setClickable(enable);
    }

    /**
     * *
     * 计算年龄
     *
     * @param profileBean
     * @return
     */
    public static String makeAge(ProfileBean profileBean) {
        // No calculation happens here; the stored age is turned into text by concatenation with an
        // empty string.
        return profileBean.getAge() + "";
    }

    /**
     * *
     * 计算年龄
     *
     * @param profileBean
     * @param isShowBirthday
     * @return
     */
    public static String makeAge(ProfileBean profileBean, boolean isShowBirthday) {
        String ageY = "";
        if (isShowBirthday) {
            String nowDate = DateUtils.timeStamp2Date(System.currentTimeMillis() + "", "yyyy-MM-dd");
            // Either branch yields the profile's stored age as text.
            ageY = profileBean.getAge() + "";
        } else {
            ageY = makeAge(profileBean);
        }
        return ageY;
    }

    /**
     * *
     * 获得城市
     *
     * @param profileBean
     * @return
     */
    public static String makeRegion(ProfileBean profileBean) {
        String city = "";
        if (profileBean == null) {
            return "";
        }
        // Parts are joined with ", " and empty parts are skipped; for example city "Paris", empty
        // state and country "France" give "Paris, France", and a profile with all three empty
        // gives "".
        if (!TextUtils.isEmpty(profileBean.getCity())) {
            city = "" + profileBean.getCity();
        }
        if (!TextUtils.isEmpty(profileBean.getState())) {
            city += (TextUtils.isEmpty(city) ? profileBean.getState() : ", " + profileBean.getState());
        }
        if (!TextUtils.isEmpty(profileBean.getCountry())) {
            city += (TextUtils.isEmpty(city) ? profileBean.getCountry() : ", " + profileBean.getCountry());
        }
        return city;
    }

    /**
     * 是否黄金会员
     *
     * @param isVip
     * @return
     */
    public static boolean isGold(int isVip) {
        //0表示false，1表示true
        return isVip == 1 ? true : false;
    }

    /**
     * *
     * 设置黄金图标是否显示
     *
     * @param imgGold
     * @param profileBean
     */
    public static void setGoldIconVisibility(View imgGold, ProfileBean profileBean) {
        setGoldIconVisibility(imgGold, profileBean.getIsVip());
    }

    /**
     * *
     * 设置黄金图标的现实隐藏（仅仅限于显示黄金或者不显示）
     *
     * @param imgGold
     * @param isVip
     */
    public static void setGoldIconVisibility(View imgGold, int isVip) {
        // GONE rather than INVISIBLE, so a hidden icon takes no layout space.
        imgGold.setVisibility(isShowGold(isVip) ? View.VISIBLE : View.GONE);
    }

    /**
     * *
     * 设置升级会员按钮的任得性
     *
     * @param layoutUpgradeVip
     * @param isVip
     */
    public static void setUpgradeBtnVisibility(View layoutUpgradeVip, int isVip) {
        // The inverse of the gold icon rule: any value other than 1 counts as not gold and shows
        // the upgrade button.
        layoutUpgradeVip.setVisibility(isGold(isVip) ? View.GONE : View.VISIBLE);
    }

    /**
     * *
     * 是否显示黄金
     *
     * @param isVip
     * @return
     */
    public static boolean isShowGold(int isVip) {
        return isGold(isVip);
    }

    public static boolean isShowRateUs() {
        // Always true, so whether the rate dialog shows depends only on the FragmentManager checks
        // below.
        return true;//默认给个true
    }

    /**
     * *
     * 评分
     *
     * @param fm
     */
    public static void doRateUs(FragmentManager fm, RateUsDialog.OnDismissListener listener) {
        // Fills the counters with -1 and the label with "ice"; the three-argument form below uses
        // only the label.
        doRateUs(fm, -1, -1, "ice", listener);
    }

    //=========强制应用内评分
    public static void doRateUs(Activity activity) {
        // Uses the Play in-app review API: first request a ReviewInfo, then launch the flow with
        // it. Google Play itself decides whether the review card actually appears.
        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(activity,reviewInfo);
                // The completion listener is empty, so nothing is done after the flow ends whether
                // or not a review was given.
                flow.addOnCompleteListener(task1 -> {
                });
            } else {
                Log.i("RateTest", "=========doRateUs: "+task.getException().getMessage());
            }
        });
    }
    /**
     * *
     * 评分
     *
     * @param fm
     */
    public static void doRateUs(FragmentManager fm, int numberOfLaunched, int numberOfDays, String label, RateUsDialog.OnDismissListener listener) {
        // Showing a DialogFragment after the FragmentManager is destroyed or has saved state
        // throws IllegalStateException, so in that case the dialog is skipped.
        if (isShowRateUs() && !fm.isDestroyed() && !fm.isStateSaved()) {
            RateUsDialog rateUsDialog = RateUsDialog.newInstance(R.string.label_rate_us_rate_title, R.string.label_rate_us_rate, label);
            rateUsDialog.setListener(listener);
            rateUsDialog.show(fm, "RateUsDialog");
        }
    }

    /**
     * *
     * 跳转到谷歌应用市场
     */
    public static Intent makePlayStoreIntent() {
        // The store URL comes from a format string resource filled with this app's package name.
        final Uri uri = Uri.parse(XVUtils.getString(R.string.url_google_play_app, XApp.getInstance().getPackageName()));
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        return intent;
    }

    /***
     * 显示空视图
     * @param xLoading
     * @param resIcon
     * @param resTips
     * @param isShowBtn
     */
    public static void showEmpty(XLoading xLoading, int resIcon, int resTips, boolean isShowBtn) {
        ((ImageView) XVUtils.findViewById(xLoading, R.id.ivEmpty)).setImageResource(resIcon);
        ((TextView) XVUtils.findViewById(xLoading, R.id.tvEmpty)).setText(resTips);
        XVUtils.findViewById(xLoading, R.id.btnRefresh).setVisibility(isShowBtn ? View.VISIBLE : View.GONE);//=========用于显示重试按钮
    }

    /***
     * 显示空视图
     * @param xLoading
     * @param resIcon
     * @param resTips
     */
    public static void showEmpty(XLoading xLoading, int resIcon, int resTips) {
        // This form always shows the retry button.
        showEmpty(xLoading, resIcon, resTips, true);
    }

    /***
     * 显示空视图
     * @param xLoading
     * @param resTips
     */
    public static void showEmpty(XLoading xLoading, int resTips) {
        // Uses the generic empty-data icon with the caller's tip text, and shows the retry button.
        showEmpty(xLoading, XVUtils.getResId(RES_NO_DATA, "drawable"), resTips);
    }

    /**
     * *
     * 显示无网络
     * No network
     * 请检查您的网络
     *
     * @param xLoading
     */
    public static void showNetworkError(XLoading xLoading) {
        // Network errors show the no-network icon and text with the retry button hidden.
        showEmpty(xLoading, XVUtils.loadResId(RES_NO_NETWORK, "drawable"), R.string.tips_no_network, false);
    }

    /**
     * *
     * 举报说说
     *
     * @param ctx
     * @param momentBean
     */
    public static void reportMoment(final Context ctx, final MomentBean momentBean) {
        final XAlertDialog xAlertDialog = new XAlertDialog(ctx);
        xAlertDialog.builder().setCanceledOnTouchOutside(true)
                .setTitle(R.string.label_moment_report_title)
                .setMsg(R.string.label_moment_report_msg)
                .setNegativeButton(R.string.label_cancel, v -> xAlertDialog.dismiss())
                .setPositiveButton(R.string.label_report, v -> {
                    // The dialog is dismissed before the request is sent; the outcome is reported
                    // later by toast.
                    xAlertDialog.dismiss();
                    doHttpReport(momentBean);
                }).show();
    }

    /**
     * *
     * 请求举报
     *
     * @param momentBean
     */
    private static void doHttpReport(MomentBean momentBean) {
        // A null moment sends no request.
        if (momentBean == null) {
            return;
        }
        // The report is keyed by both the post id and its author's id.
        IClient.reportMoment(momentBean.getVersesId(), momentBean.getUserId()).enqueue(new XHCallBack<BaseRes>() {
            @Override
            public void onSuccess(Call<BaseRes> call, BaseRes response) {
                // Success reuses the user-report success string.
                XToast.textToast(R.string.tips_report_user_successful);
            }

            @Override
            public void onError(BaseRes errorRes) {
                // Errors with no message give no feedback at all.
                if (errorRes != null && !TextUtils.isEmpty(errorRes.getMsg())) {
                    XToast.textToast(errorRes.getMsg());
                }
            }
        });
    }

    /**
     * *
     * 弹出举报面板
     *
     * @param fm
     * @param userID
     * @param blockedByMe
     * @param context
     * @param listener
     */
    public static final void showReportPanel(FragmentManager fm, final String userID, final String userName, boolean blockedByMe, Context context, final OnReportUserListener listener) {
        Bundle args = new Bundle();
        // These keys are what ReportMoreDialog receives as its arguments; the block flag decides
        // which action its block button stands for.
        args.putString("extra_user_id", userID);
        args.putBoolean("extra_is_blocked_by_me", blockedByMe);
        ReportMoreDialog reportDialog = ReportMoreDialog.newInstance(args);
        reportDialog.setCallback(new ReportMoreDialog.ReportCallback() {
            @Override
            public void onBlockClick() {
                // Blocking goes through a confirmation dialog, while unblocking sends its request
                // at once.
                if (!blockedByMe) {
                    doBlockUser(context, userID, listener);
                } else {
                    doUnblockUser(userID, listener);
                }
            }

            @Override
            public void onReportClick() {
                // The report screen gets a minimal profile with only id and name.
                Bundle bundle = new Bundle();
                ProfileBean profileBean = new ProfileBean();
                profileBean.setUserId(userID);
                profileBean.setUserName(userName);
                bundle.putSerializable("extra_profile_bean", profileBean);
                RouteX.getInstance().make(context).build("ReportActivity").with(bundle).navigation();
            }

            @Override
            public void onCancelClick() {
            }
        });
        reportDialog.show(fm, "ReportMoreDialog");
    }

    /**
     * *
     * 执行用户拉黑操作
     *
     * @param userID
     */
    public static void doBlockUser(Context context, final String userID, final OnReportUserListener listener) {
        // Nothing is sent if the dialog is cancelled or dismissed by an outside touch.
        final XAlertDialog xAlertDialog = new XAlertDialog(context);
        xAlertDialog.builder().setCanceledOnTouchOutside(true).setMsg(R.string.tips_block_user_confirm)
                .setNegativeButton(R.string.label_cancel, v -> xAlertDialog.dismiss()).setPositiveButton(R.string.label_block, v -> {
            xAlertDialog.dismiss();
            doHttpBlock(userID, listener);
        }).show();
    }

    /**
     * *
     * 执行拉黑操作
     *
     * @param listener
     */
    public static void doHttpBlock(final String userID, final OnReportUserListener listener) {
        // The listener is told before the request starts, so a caller can show progress;
        // unblocking calls the same begin, success and failure methods.
        if (listener != null) {
            listener.beginBlockUser();
        }
        IClient.blockUser(userID).enqueue(new XHCallBack<BaseRes>() {
            @Override
            public void onSuccess(Call<BaseRes> call, BaseRes response) {
                // Two events go out: a UserBlockEvent with the id, and a BlockChangedEvent whose
                // true flag marks the user as now blocked.
                UserBlockEvent event = new UserBlockEvent(userID);
                XEventBus.getInstance().post(event);
                XEventBus.getInstance().post(new BlockChangedEvent(userID, true));
                if (listener != null) {
                    listener.blockUserSuccessful();
                }
            }

            @Override
            public void onError(BaseRes errorRes) {
                // The server message, if any, is shown, and the listener hears of the failure in
                // every case.
                if (errorRes != null && !TextUtils.isEmpty(errorRes.getMsg())) {
                    XToast.textToast(errorRes.getMsg());
                }
                if (listener != null) {
                    listener.blockUserFailed();
                }
            }
        });
    }

    /**
     * *
     * 取消拉黑执行操作
     */
    public static void doUnblockUser(final String userID, final OnReportUserListener listener) {
        if (listener != null) {
            listener.beginBlockUser();
        }
        IClient.unblock(userID).enqueue(new XHCallBack<BaseRes>() {
            @Override
            public void onSuccess(Call<BaseRes> call, BaseRes response) {
                // Posts the same pair of events as blocking, but BlockChangedEvent carries false
                // to mark the user as unblocked.
                UserBlockEvent event = new UserBlockEvent(userID);
                XEventBus.getInstance().post(event);
                XEventBus.getInstance().post(new BlockChangedEvent(userID, false));
                if (listener != null) {
                    listener.blockUserSuccessful();
                }
            }

            @Override
            public void onError(BaseRes errorRes) {
                if (errorRes != null && !TextUtils.isEmpty(errorRes.getMsg())) {
                    XToast.textToast(errorRes.getMsg());
                }
                if (listener != null) {
                    listener.blockUserFailed();
                }
            }
        });
    }

    /***
     * 检测Google Play服务是否可用
     * @return
     */
    public static boolean checkPlayServices(Context ctx) {
        /**Google Play服务是否可用*/
        boolean isGooglePlayAvailable = true;
        // Any status other than SUCCESS, such as missing, disabled or outdated services, counts as
        // unavailable.
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ctx);
        if (resultCode != ConnectionResult.SUCCESS) {
            isGooglePlayAvailable = false;
        }
        return isGooglePlayAvailable;
    }

    /**
     * *
     * GoogleApi是否可用
     *
     * @return
     */
    public static boolean isGoogleApiSupport() {
        // Same check as checkPlayServices but always uses the application context.
        int gpsStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(XApp.getInstance());
        return gpsStatus == ConnectionResult.SUCCESS;
    }

    /**
     * *
     * 使用缓存的账号信息重新登录
     */
    public static void doLogin() {
        doLogin(null, null);
    }

    /**
     * *
     * 使用缓存的账号信息重新登录
     *
     * @return 传入请求的副本（请求或回调为空时返回null）
     */
    public static Call doLogin(Call tempStartCall, Callback tempStartCallback) {
        // A Retrofit Call can run only once, so a clone is made for the caller to re-enqueue after
        // re-login. It is null unless both the call and callback are given, and it is returned
        // even when no login is sent.
        Call fixedStartCall = tempStartCall != null && tempStartCallback != null ? tempStartCall.clone() : null;
        // With no cached user, nothing is sent and only the clone is returned.
        final CUserBean userBean = XApp.getInstance().getCachedUser();
        if (userBean != null) {
            String signType = ACache.get(XApp.getInstance()).getAsString("cache_key_sign_type");
            // The sign-in type is cached as a string and must be non-empty and numeric, or no
            // login is attempted.
            if (!TextUtils.isEmpty(signType) && StringUtils.isNumeric(signType)) {
                final int signInType = Integer.parseInt(signType);
                SignInBean signInBean = new SignInBean();
                signInBean.setLoginType(signInType);
                // Type 2 signs in by email and type 1 by area code plus phone number; any other
                // type sends only the type and password.
                if (signInType == 2) {
                    signInBean.setEmail(userBean.getEmail());
                } else if (signInType == 1) {
                    signInBean.setAreaCode(userBean.getAreaCode());
                    signInBean.setPhoneNum(userBean.getPhoneNum());
                }
                // The cached user's random value is sent as the password.
                signInBean.setPassword(userBean.getRandom());

                IClient.login(signInBean).enqueue(new XHCallBack<LoginResBean>() {
                    @Override
                    public void onSuccess(Call<LoginResBean> call, LoginResBean response) {
                        // On success the cached user is rebuilt from the returned profile, and the
                        // credentials the response lacks are copied from the old cache entry so
                        // the next silent login still works. No onError is overridden here.
                        if (response != null && response.getResult() != null) {
                            CUserBean _user = new CUserBean();
                            _user.fromProfile(response.getResult());
                            _user.setRegisterType(signInType);
                            if (signInType == 2) {
                                _user.setEmail(userBean.getEmail());
                            } else if (signInType == 1) {
                                _user.setAreaCode(userBean.getAreaCode());
                                _user.setPhoneNum(userBean.getPhoneNum());
                            }
                            _user.setRandom(userBean.getRandom());
                            XApp.getInstance().cacheUser(_user);
                        }
                    }
                });
            }
        }
        return fixedStartCall;
    }

    /**
     * *
     * 跳转到个人详情页面
     *
     * @param context
     * @param profileBean
     */
    public static void toProfile(Context context, ProfileBean profileBean) {
        // Ids are compared ignoring case; the signed-in user's own profile opens MainActivity on
        // menu item 3 instead of ProfileActivity.
        if (XApp.getInstance().getCachedUser().getUserId().equalsIgnoreCase(profileBean.getUserId())) {//当前用户
            Bundle b = new Bundle();
            b.putSerializable("extra_target_menu_item", 3);
            RouteX.getInstance().make(context).build("MainActivity").with(b).navigation();
            return;
        }
        // Clears the info field on the caller's own bean before it is serialized into the bundle.
        profileBean.setInfo("");
        Bundle args = new Bundle();
        args.putSerializable("extra_profile_bean", profileBean);
        RouteX.getInstance().make(context).build("ProfileActivity").with(args).navigation();
    }

    /**
     * *
     * 是否在前台运行
     *
     * @return
     */
    public static boolean isRunningForeground() {
        ActivityManager am = (ActivityManager) XApp.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        // getRunningAppProcesses can return null, which counts as not in the foreground.
        if (appProcesses == null) {
            return false;
        }
        final String packageName = XApp.getInstance().getApplicationInfo().packageName;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // A match needs the process name to equal the package name, ignoring case, and
            // foreground importance, so only the app's main process can qualify.
            if (packageName.equalsIgnoreCase(appProcess.processName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }

    /**
     * *
     * 用户举报
     */
    public static void doReportUser(FragmentManager fragmentManager, String userID) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_user_id", userID);
        // The dialog is obtained by name from RouteM and cast, so the registered object must be a
        // ReportDialog.
        ReportDialog reportDialog = (ReportDialog) RouteM.get("ReportDialog");
        reportDialog.setExtraData(bundle);
        reportDialog.setListener(new ReportDialog.OnReportListener() {
            @Override
            public void onStartReport() {

            }

            @Override
            public void onReportSuccessful() {
                // The dialog closes on both success and failure, but only success shows a toast.
                reportDialog.dismiss();
                XToast.textToast(R.string.tips_report_user_successful);
            }

            @Override
            public void onReportFailed() {
                reportDialog.dismiss();
            }
        });
        reportDialog.show(fragmentManager, "ReportDialog");
    }

    /**
     * *
     * 弹出点踩对话框
     *
     * @param ctx
     * @param ctxAct
     * @param profileBean
     */
    public static void doDislike(final Context ctx, final Activity ctxAct, final ProfileBean profileBean, final OnHttpResListener onHttpResListener) {
        final XAlertDialog xAlertDialog = new XAlertDialog(ctx);
        xAlertDialog.builder().setCanceledOnTouchOutside(true)

                .setMsg(R.string.dislike_dialog_title)

                .setNegativeButton(R.string.label_cancel, v -> xAlertDialog.dismiss())
                .setPositiveButton(R.string.label_dislike, v -> {

                    // The dislike request is sent before the dialog is dismissed.
                    doLike(ctxAct,profileBean, false, onHttpResListener);

                    xAlertDialog.dismiss();
                }).show();
    }

    /**
     * *
     * 请求点赞并返回结果
     *
     * @param profileBean
     * @param isLike
     */
    public static void doLike(Activity activity,final ProfileBean profileBean, final boolean isLike,final OnHttpResListener onHttpResListener) {
        if (profileBean == null) {
            return;
        }
        // The flag decides like or dislike: doDislike passes false.
        IClient.likeProfile(profileBean.getUserId(), isLike).enqueue(new XHCallBack<BaseRes>() {
            @Override
            public void onSuccess(Call<BaseRes> call, BaseRes response) {
                if (onHttpResListener != null){
                    // The caller's listener runs first, then a LikeProfileEvent tells other
                    // screens. On error only a toast may appear, and the listener is not called.
                    onHttpResListener.onSuccess(call,response);
                }
                XEventBus.getInstance().post(new LikeProfileEvent(profileBean.getUserId(), isLike));
            }
            @Override
            public void onError(BaseRes errorRes) {
                if (errorRes != null && !TextUtils.isEmpty(errorRes.getMsg())) {
                    XToast.textToast(errorRes.getMsg());
                }
            }
        });
    }


    /**
     * 只保留首字符，其余字符替换为星号
     */
    public static String hidUsername(String username) {
        // Null or empty input is returned unchanged, and so is a single character.
        if (TextUtils.isEmpty(username))
            return username;
        int usernameLen = username.length();
        if (usernameLen < 2)
            return username;
        String newUsername = "";
        // Adds one star for each character after the first, so "alice" becomes "a****".
        for (int n = 0; n < usernameLen - 1; n++) {
            newUsername += "*";
        }
        newUsername = username.substring(0, 1) + newUsername;
        return newUsername;
    }
}
