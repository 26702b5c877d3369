/*
 * Collects feedback text and optional photos and posts them for the cached user. Photos are added
 * through an upload dialog opened from the adapter's add tile. The picked photos come back as bus
 * events tagged with upload type 5 and are appended to the list the adapter shows. The Done button
 * posts the text and all photos picked so far, shows a progress dialog until the call ends, and
 * closes the screen on success.
 */
package com.dalredex.social.genesis.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.dalredex.api.IClient;
import com.dalredex.api.model.PhotoBean;
import com.dalredex.api.response.BaseRes;
import com.dalredex.library.adapter.PickedPhotoAdapter;
import com.dalredex.library.app.XActivity;
import com.dalredex.library.app.XApp;
import com.dalredex.library.dialog.CustomProgressDialog;
import com.dalredex.library.dialog.UploadPhotoDialog;
import com.dalredex.library.http.XHCallBack;
import com.dalredex.library.inject.Layout;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.model.CUserBean;
import com.dalredex.library.rxbus.XEventBus;
import com.dalredex.library.rxbus.event.PhotoUploadSuccessEvent;
import com.dalredex.library.utils.StringUtils;
import com.dalredex.library.utils.XToast;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.social.genesis.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 意见反馈
 */
@Layout(layout = "aty_feedback")
public class FeedbackActivity extends XActivity implements PickedPhotoAdapter.OnAddClickListener {
    @VBind
    private EditText etContent;
    @VBind
    private RecyclerView mRecyclerView;
    private PickedPhotoAdapter photoAdapter;
    private List<PhotoBean> photoList = new ArrayList<>();
    private CustomProgressDialog progressDialog;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so this screen has no menu items.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_contact_us);
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        // Picked photos are laid out three per row.
        GridLayoutManager contactUnit = new GridLayoutManager(mContext, 3);
        mRecyclerView.setLayoutManager(contactUnit);
        photoAdapter = new PickedPhotoAdapter(mContext, photoList);
        photoAdapter.setListener(this);
        mRecyclerView.setAdapter(photoAdapter);

        // One progress dialog is created here and reused for every submit.
        progressDialog = new CustomProgressDialog(mContext);

        if (!XEventBus.getInstance().isRegistered(this))
            XEventBus.getInstance().register(this);
    }

    @XClick(ids = "btnDone")
    public void onDoneClick(View view) {
        final CUserBean currUserInfo = XApp.getInstance().getCachedUser();
        // Submitting does nothing without a cached user, because the request needs that user's id.
        if (XVUtils.isFastClick() || currUserInfo == null)
            return;
        String content = etContent.getText().toString();
        // Empty text is rejected with a hint naming the content field. Whitespace-only text passes
        // this check.
        if (TextUtils.isEmpty(content)) {
            XToast.textToast(XVUtils.getString(R.string.tips_param_request, R.string.label_content));
            return;
        }
        if (progressDialog != null)
            progressDialog.show();
        //上传反馈意见
        IClient.postFeedback(currUserInfo.getUserId(), StringUtils.beautyUserInput(content), photoList)
                .enqueue(new XHCallBack<BaseRes>() {
                    @Override
                    public void onSuccess(Call<BaseRes> call, BaseRes res) {
                        // The dialog is dismissed on both success and error, so a failed post
                        // leaves the form open for another try.
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        XToast.textToast(R.string.tips_feedback_post_successfully);
                        finish();
                    }

                    @Override
                    public void onError(BaseRes res) {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        if (res != null && !TextUtils.isEmpty(res.getMsg())) {
                            XToast.textToast(res.getMsg());
                        }
                    }
                });
    }

    @Override
    public void onAddClick(View itemView) {
        Bundle bundle = new Bundle();
        // Upload type 5 marks uploads from this screen; onPhotoUploaded drops events with any
        // other type.
        bundle.putInt("upload_type", 5);
        //不需要裁剪
        bundle.putBoolean("arg_need_crop", false);
        UploadPhotoDialog.newInstance(bundle).show(getSupportFragmentManager(), "UploadPhotoDialog");
    }

    /**
     * 图片上传成功回调
     */
    @Subscribe
    public void onPhotoUploaded(PhotoUploadSuccessEvent event) {
        if (event == null || event.pictures == null || event.pictures.isEmpty() || event.uploadType != 5)
            return;
        // New pictures are appended without a duplicate check, so uploading the same picture twice
        // lists it twice.
        photoList.addAll(event.pictures);
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering is wrapped in a try block, and any exception is only printed.
            XEventBus.getInstance().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
