/*
 * Collects the sign-up avatar and partner-search filters (seeking, age range, height range,
 * relationship), then sends the registration request. Every value lives in the SignUpBean
 * singleton; setAttrByCache copies it into the views and fills defaults, and the picker callbacks
 * write choices back into it. canContinue validates the bean, attaches a persistent device id and
 * starts doHttpRegister, whose success callback caches the login, copies the filters into
 * AppFilters and tells the host to move on. The avatar comes back asynchronously as a
 * PhotoUploadSuccessEvent on the event bus, which the fragment is registered for between
 * onViewCreated and onDetach/onDestroy.
 */
package com.dalredex.social.genesis.sign.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.isseiaoki.simplecropview.CropImageView;
import com.dalredex.api.IClient;
import com.dalredex.api.model.PhotoBean;
import com.dalredex.api.model.basic.SignUpBean;
import com.dalredex.api.response.BaseRes;
import com.dalredex.api.response.LoginResBean;
import com.dalredex.library.afinal.ACache;
import com.dalredex.library.app.AppFilters;
import com.dalredex.library.app.XApp;
import com.dalredex.library.dialog.AgeRangeDialog;
import com.dalredex.library.dialog.AttrPickDialog;
import com.dalredex.library.dialog.CustomProgressDialog;
import com.dalredex.library.dialog.HeightRangeDialog;
import com.dalredex.library.dialog.UploadPhotoDialog;
import com.dalredex.library.google.fcm.PushUtils;
import com.dalredex.library.http.XHCallBack;
import com.dalredex.library.inject.Layout;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.listener.OnPickedListener;
import com.dalredex.library.rxbus.XEventBus;
import com.dalredex.library.rxbus.event.PhotoUploadSuccessEvent;
import com.dalredex.library.utils.AttrPickerUtils;
import com.dalredex.library.utils.PackageUtils;
import com.dalredex.library.utils.XToast;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.social.genesis.R;
import com.dalredex.social.genesis.listener.OnStepListener;
import com.dalredex.social.genesis.utils.SignUtils;

import java.util.UUID;

import retrofit2.Call;

@Layout(layout = "frag_sign_step_three")
public class StepThreeFragment extends SignFragment implements OnPickedListener, AttrPickDialog.OnAttrPickedListener {

    /**
     * Square avatar image, resized at first layout to match the width of ivPhotoHolder.
     */
    @VBind protected SimpleDraweeView ivAvatar;
    @VBind protected ImageView ivPhotoHolder;
    @VBind private TextView tvSeeking;
    @VBind private TextView tvAgeRange;
    @VBind private TextView tvHeight;
    @VBind private TextView tvRelationship;

    /**
     * Shown while the register request runs and dismissed in both callbacks; created in
     * onViewCreated, so doHttpRegister null-checks it.
     */
    private CustomProgressDialog loadingDialog;
    /**
     * The host activity, cast in onAttach; it stays null if the host does not implement
     * OnStepListener, and every use null-checks it.
     */
    private OnStepListener stepListener;
    /**
     * Sign-up data shared across steps; StepTwoFragment also obtains it through
     * SignUpBean.getInstance().
     */
    private SignUpBean signUpBean = SignUpBean.getInstance();
    /**
     * Server-side name of the uploaded avatar. It is set only in onPhotoUploaded, and canContinue
     * requires it.
     */
    protected String photoName;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without OnStepListener only logs the ClassCastException, so this fragment then
        // never signals the next step.
        try{
            stepListener = (OnStepListener)context;
        }catch (ClassCastException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ivPhotoHolder.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the resize run once; without it every later
                // layout pass would set the params again.
                ivPhotoHolder.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int layoutW = ivPhotoHolder.getWidth();
                // Width is copied to both sides, so a holder 300 px wide gives a 300x300 avatar.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ivAvatar.getLayoutParams();
                params.height = layoutW;
                params.width = layoutW;
                ivAvatar.setLayoutParams(params);
            }
        });
        setAttrByCache();
        loadingDialog = new CustomProgressDialog(mContext);
        // The isRegistered guard keeps a recreated view from registering this fragment twice.
        if (!XEventBus.getInstance().isRegistered(this)) XEventBus.getInstance().register(this);
    }

    @Override
    protected void onHiddenChanged() {
        // Reloading on each show picks up changes made in other steps, such as the seeking gender
        // that StepTwoFragment derives from the user's own gender.
        if (!isVisible) return;

        setAttrByCache();
    }

    private void setAttrByCache(){
        if (!TextUtils.isEmpty(signUpBean.getAvatarImg())) ivAvatar.setImageURI(signUpBean.getAvatarImg());

        // Attribute type 13 is the list shown under the seeking label; an empty selection leaves
        // the layout's text as it is.
        if (signUpBean.getFilterGender()!=null && signUpBean.getFilterGender().length>0){
            tvSeeking.setText(AttrPickerUtils.getValue(13, signUpBean.getFilterGender()));
        }

        int vMinAge = XVUtils.getInteger(R.integer.app_default_min_age);
        int vMaxAge = XVUtils.getInteger(R.integer.app_default_max_age);
        // Both bounds must be positive to count as chosen. Otherwise the resource defaults are
        // written back into the bean, so canContinue's zero checks pass without the user opening
        // the dialog.
        if (signUpBean.getFilterMinAge()>0 && signUpBean.getFilterMaxAge()>0){
            vMinAge = signUpBean.getFilterMinAge();
            vMaxAge = signUpBean.getFilterMaxAge();
        }else{
            signUpBean.setFilterMinAge(vMinAge);
            signUpBean.setFilterMaxAge(vMaxAge);
        }
        tvAgeRange.setText(vMinAge+"-"+vMaxAge);

        int vMinHeight = XVUtils.getInteger(R.integer.app_default_min_height);
        int vMaxHeight = XVUtils.getInteger(R.integer.app_default_max_height);
        if (signUpBean.getFilterMinH()>0 && signUpBean.getFilterMaxH()>0){
            vMinHeight = signUpBean.getFilterMinH();
            vMaxHeight = signUpBean.getFilterMaxH();
        }else{
            signUpBean.setFilterMinH(vMinHeight);
            signUpBean.setFilterMaxH(vMaxHeight);
        }
        // Height labels from attribute type 9 carry a "cm" unit, which is stripped so the range
        // reads as two bare numbers joined by "-".
        String vMinhStr = AttrPickerUtils.getValue(9, vMinHeight).replace("cm", "");
        String vMaxhStr = AttrPickerUtils.getValue(9, vMaxHeight).replace("cm", "");
        tvHeight.setText(vMinhStr+"-"+vMaxhStr);

        // With no relationship chosen, the default is the index array that AttrPickerUtils gives
        // for attribute type 2.
        if (signUpBean.getFilterRelationship() == null || signUpBean.getFilterRelationship().length<=0)
            signUpBean.setFilterRelationship(AttrPickerUtils.getAttrIndexArray(2));

        tvRelationship.setText(AttrPickerUtils.getValue(2, signUpBean.getFilterRelationship()));
    }

    @Override
    @XClick(ids = {"mPhotoLayout", "ivPhotoHolder", "ivAvatar", "lytSeeking", "lytAgeRange", "lytHeight", "lytRelationship"})
    public void onClick(View view) {
        // Repeated fast taps are dropped, so the same dialog is not opened twice.
        if (XVUtils.isFastClick()) return;

        int viewId = view.getId();
        if (viewId==R.id.mPhotoLayout || viewId==R.id.ivPhotoHolder || viewId==R.id.ivAvatar){
            pickPhoto();
        }else if (viewId==R.id.lytSeeking){
            String selectIdx = AttrPickerUtils.makeSelectedStr(signUpBean.getFilterGender());
            pickAttr(R.string.label_seeking, 13, selectIdx, true);
        }else if (viewId==R.id.lytAgeRange){
            int mMinAge = XVUtils.getInteger(R.integer.app_default_min_age);
            int mMaxAge = XVUtils.getInteger(R.integer.app_default_max_age);
            // A bound still at 0 is replaced by its default, so the dialog always opens at a valid
            // position; its result returns through onPicked with type 1.
            AgeRangeDialog rangeDialog = AgeRangeDialog.newInstance(mMinAge, mMaxAge,
                                                                    signUpBean.getFilterMinAge()==0 ? mMinAge : signUpBean.getFilterMinAge(),
                                                                    signUpBean.getFilterMaxAge()==0 ? mMaxAge : signUpBean.getFilterMaxAge());
            rangeDialog.setListener(this);
            rangeDialog.show(getFragmentManager(), "AgeRangeDialog");
        }else if (viewId==R.id.lytHeight){
            int mMinHeight = XVUtils.getInteger(R.integer.app_default_min_height);
            int mMaxHeight = XVUtils.getInteger(R.integer.app_default_max_height);
            // Same pattern as the age dialog; the chosen range returns through onPicked with type
            // 2.
            HeightRangeDialog rangeDialog = HeightRangeDialog.newInstance(mMinHeight, mMaxHeight,
                                                                    signUpBean.getFilterMinH()==0 ? mMinHeight : signUpBean.getFilterMinH(),
                                                                    signUpBean.getFilterMaxH()==0 ? mMaxHeight : signUpBean.getFilterMaxH());
            rangeDialog.setListener(this);
            rangeDialog.show(getFragmentManager(), "AgeRangeDialog");
        }else if (viewId==R.id.lytRelationship){
            String selectIdx = AttrPickerUtils.makeSelectedStr(signUpBean.getFilterRelationship());
            pickAttr(R.string.label_interested, 2, selectIdx, true);
        }
    }

    protected void pickPhoto(){
        Bundle args = new Bundle();
        // Upload type 1 is the value onPhotoUploaded accepts, which keeps results from other
        // upload dialogs out of the avatar.
        args.putInt("upload_type", 1);
        //arg_crop_mode 自定义裁剪模型，当前为正方形裁剪模式
        args.putSerializable("arg_crop_mode", CropImageView.CropMode.SQUARE);  //正方形
        UploadPhotoDialog dialog = UploadPhotoDialog.newInstance(args);
        dialog.show(getFragmentManager(), "UploadPhotoDialog");
    }

    protected void pickAttr(int titleRes, int attrType, String selectIndex, boolean isMultiple){
        AttrPickDialog dialog = AttrPickDialog.newInstance(XVUtils.getString(titleRes), attrType, selectIndex, isMultiple);
        // Results arrive in onAttrPicked, keyed by the same attrType passed here.
        dialog.setListener(this);
        dialog.show(getFragmentManager(), "AttrPickDialog");
    }

    @Override
    public boolean canContinue() {
        // photoName is set only by a completed upload, so the avatar is required even when
        // setAttrByCache has shown a cached image.
        if (TextUtils.isEmpty(photoName)){
            XToast.textToast(XVUtils.getString(R.string.tips_param_request, R.string.label_avatar));
            return false;
        }
        if (signUpBean.getFilterGender()==null || signUpBean.getFilterGender().length<1){
            XToast.textToast(XVUtils.getString(R.string.tips_param_request, R.string.label_seeking));
            return false;
        }
        if (signUpBean.getFilterMinAge()==0 || signUpBean.getFilterMaxAge()==0){
            XToast.textToast(XVUtils.getString(R.string.tips_param_request, R.string.label_age_range));
            return false;
        }
        if (signUpBean.getFilterMinH()==0 || signUpBean.getFilterMaxH()==0){
            XToast.textToast(XVUtils.getString(R.string.tips_param_request, R.string.label_height_range));
            return false;
        }
        if (signUpBean.getFilterRelationship()==null || signUpBean.getFilterRelationship().length<1){
            XToast.textToast(XVUtils.getString(R.string.tips_param_request, R.string.label_interested));
            return false;
        }

        // The device id is read from the app cache and generated as a random UUID only when
        // absent, so it stays the same across registration attempts.
        ACache mCache = ACache.get(XApp.getInstance(), PackageUtils.getPackageName());
        String deviceId = mCache.getAsString("cache_app_random");
        if (TextUtils.isEmpty(deviceId)){
            deviceId = UUID.randomUUID().toString();
            mCache.put("cache_app_random", deviceId);
        }
        signUpBean.setDeviceId(deviceId);
        // Returns false even after starting registration: the host advances only when the success
        // callback calls stepListener.onStep(3).
        doHttpRegister();
        return false;
    }

    protected void doHttpRegister(){
        if (null != loadingDialog) loadingDialog.show();

        IClient.register().enqueue(new XHCallBack<LoginResBean>() {
            @Override
            public void onSuccess(Call<LoginResBean> call, LoginResBean actionRes) {
                // isDetached guards the dismiss when the response arrives after the fragment has
                // left the activity.
                if (null != loadingDialog && !isDetached())
                    loadingDialog.dismiss();

                // A response without a result does nothing after the dismiss: no caching, no step
                // change, no toast.
                if (null!=actionRes && null!= actionRes.getResult()){
                    // Register type 2 caches email credentials and type 1 caches phone
                    // credentials; any other type caches nothing but still continues.
                    if (signUpBean.getRegisterType() == 2){
                        SignUtils.cachedUser4Email(actionRes, signUpBean.getEmail(), signUpBean.getPassword());
                    }else if (signUpBean.getRegisterType() == 1){
                        SignUtils.cachedUser4Phone(actionRes, signUpBean.getAreaCode(), signUpBean.getPhoneNum(), signUpBean.getPassword());
                    }

                    // 搜索条件初始化
                    if (null != actionRes.getResult()) {
                        AppFilters filters = AppFilters.getInstance();
                        filters.setGender(signUpBean.getFilterGender());
                        filters.setMinAge(signUpBean.getFilterMinAge());
                        filters.setMaxAge(signUpBean.getFilterMaxAge());
                        filters.setMinHeight(signUpBean.getFilterMinH());
                        filters.setMaxHeight(signUpBean.getFilterMaxH());
                        filters.setMaritalStatus(signUpBean.getFilterRelationship());
                        // Photo status is fixed to the single value 1 rather than taken from the
                        // bean.
                        filters.setPhotoStatus(new int[]{1});
                    }

                    if (null!=stepListener) stepListener.onStep(3);

                    // 直接注册 google fcm 消息推送服务
                    PushUtils.register("");

                    // Cleared last, because the credential caching and filter copies above read
                    // from the bean.
                    SignUpBean.clear();
                }
            }

            @Override
            public void onError(BaseRes actionRes) {
                if (null != loadingDialog && !isDetached())
                    loadingDialog.dismiss();

                // The server message is shown only when non-empty; otherwise the error is silent
                // apart from closing the dialog.
                if (!TextUtils.isEmpty(actionRes.getMsg())) {
                    XToast.textToast(actionRes.getMsg());
                }
            }
        });
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onPhotoUploaded(PhotoUploadSuccessEvent upSuccessEvent){
        // Events without pictures are ignored, and only the first picture is used as the avatar.
        if (null==upSuccessEvent || null==upSuccessEvent.pictures || upSuccessEvent.pictures.isEmpty()) return;

        if (upSuccessEvent.uploadType==1){
            PhotoBean bean = upSuccessEvent.pictures.get(0);
            photoName = bean.getName();
            ivAvatar.setImageURI(bean.getPhoto());
            // Both the URL and the name are stored in the bean, so setAttrByCache can show the
            // image again after the fragment is hidden and shown.
            signUpBean.setAvatarImg(bean.getPhoto());
            signUpBean.setAvatarImgName(photoName);
        }
    }

    @Override
    public void onAttrPicked(int attrType, int[] selectIds, String selectValue) {
        // Both pickers opened from onClick are multiple-choice, so the whole id array is stored;
        // other attribute types are ignored.
        if (attrType==13){
            tvSeeking.setText(selectValue);
            signUpBean.setFilterGender(selectIds);
        }else if (attrType==2){
            tvRelationship.setText(selectValue);
            signUpBean.setFilterRelationship(selectIds);
        }
    }

    @Override
    public void onPicked(int type, int small, int big) {
        // Type 1 comes from the age dialog and type 2 from the height dialog. A height of 170 to
        // 185 is stored as ids and shown with each "cm" label stripped.
        if (type==1){
            signUpBean.setFilterMinAge(small);
            signUpBean.setFilterMaxAge(big);
            tvAgeRange.setText(small+"-"+big);
        }else if (type==2){
            signUpBean.setFilterMinH(small);
            signUpBean.setFilterMaxH(big);
            String vMinhStr = AttrPickerUtils.getValue(9, small).replace("cm", "");
            String vMaxhStr = AttrPickerUtils.getValue(9, big).replace("cm", "");
            tvHeight.setText(vMinhStr+"-"+vMaxhStr);
        }
    }

    @Override
    public void onDetach() {
        // onDetach and onDestroy both clear the listener and unregister, and isRegistered makes
        // whichever runs second a no-op.
        super.onDetach();
        if (null != stepListener) stepListener = null;
        if (XEventBus.getInstance().isRegistered(this)) XEventBus.getInstance().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != stepListener) stepListener = null;
        if (XEventBus.getInstance().isRegistered(this)) XEventBus.getInstance().unregister(this);
    }


}
