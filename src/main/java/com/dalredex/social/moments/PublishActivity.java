/*
 * Builds a new moment from text and uploaded photos and posts it. onAddClick opens the upload
 * dialog tagged with upload type 2. onPhotoUploaded appends to photoList only the bus results that
 * carry that same type, and the grid adapter shows them. onClick sends the text together with
 * photoList and, on success, closes the screen and broadcasts MomentPostEvent. The activity stays
 * registered on the bus from initUI until onDestroy, so it receives uploads that finish while the
 * dialog is open.
 */
package com.dalredex.social.moments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.dalredex.api.IClient;
import com.dalredex.api.model.PhotoBean;
import com.dalredex.api.response.BaseRes;
import com.dalredex.api.response.GetMomentsRes;
import com.dalredex.library.app.XActivity;
import com.dalredex.library.dialog.UploadPhotoDialog;
import com.dalredex.library.http.XHCallBack;
import com.dalredex.library.inject.Layout;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.rxbus.XEventBus;
import com.dalredex.library.rxbus.event.MomentPostEvent;
import com.dalredex.library.rxbus.event.PhotoUploadSuccessEvent;
import com.dalredex.library.utils.XToast;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.social.moments.adpter.PickedPhotoAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

@Layout(layout = "aty_moment_pub")
public class PublishActivity extends XActivity implements PickedPhotoAdapter.OnAddClickListener {
    @VBind
    private EditText etContent;
    @VBind
    private RecyclerView mRecyclerView;

    /**
     * Photos already uploaded; the adapter shares this list, so changes appear after
     * notifyDataSetChanged.
     */
    private List<PhotoBean> photoList = new ArrayList<>();
    private PickedPhotoAdapter photoAdapter;


    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_moments_pub_title);
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        // Three photos per grid row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        photoAdapter = new PickedPhotoAdapter(mContext, photoList);
        photoAdapter.setListener(this);
        mRecyclerView.setAdapter(photoAdapter);
        if (!XEventBus.getInstance().isRegistered(this)) {
            XEventBus.getInstance().register(this);
        }
    }

    @Override
    public void onAddClick(View v) {
        Bundle bundle = new Bundle();
        // This type tag must match the check in onPhotoUploaded, otherwise the results of this
        // upload are dropped.
        bundle.putInt("upload_type", 2);
        UploadPhotoDialog.newInstance(bundle).show(getSupportFragmentManager(), "UploadPhotoDialog");
    }

    @Override
    @XClick(ids = {"btnPost"})
    public void onClick(View v) {
        if (XVUtils.isFastClick()) return;
        String content = etContent.getText().toString();
        // Either text or at least one photo is enough; the required-content toast shows only when
        // both are empty.
        if (TextUtils.isEmpty(content) && photoList.isEmpty()) {
            XToast.textToast(R.string.tips_content_required);
            return;
        }
        IClient.postMoment(content, photoList).enqueue(new XHCallBack<GetMomentsRes>() {
            @Override
            public void onSuccess(Call<GetMomentsRes> call, GetMomentsRes response) {
                XToast.textToast(R.string.tips_release_successfully);
                // finish runs before the event is posted; the post still goes out because finish
                // only schedules the close.
                finish();
                XEventBus.getInstance().post(new MomentPostEvent());
            }

            @Override
            public void onError(BaseRes errorRes) {
                if (errorRes != null && !TextUtils.isEmpty(errorRes.getMsg())) {
                    XToast.textToast(errorRes.getMsg());
                }
            }
        });
    }

    @Subscribe
    public void onPhotoUploaded(PhotoUploadSuccessEvent event) {
        if (event == null || event.pictures == null
                || event.pictures.isEmpty()
                || event.uploadType != 2) //其它上传忽略
            return;
        // Results from repeated uploads add up; nothing here removes earlier photos.
        photoList.addAll(event.pictures);
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (XEventBus.getInstance().isRegistered(this)) {
            XEventBus.getInstance().unregister(this);
        }
    }
}
