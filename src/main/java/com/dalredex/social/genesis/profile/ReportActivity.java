/*
 * Lets the current user report the profile passed in the intent, giving a text reason and optional
 * photos. Tapping add opens an upload dialog tagged with upload type 5. Finished uploads come back
 * as a PhotoUploadSuccessEvent on the bus and are appended to photoList, which the three-column
 * grid adapter displays. Send checks that a reason was typed, shows a progress dialog and posts
 * the reason and photoList in one request, then closes the screen on success.
 */
package com.dalredex.social.genesis.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.dalredex.api.IClient;
import com.dalredex.api.model.PhotoBean;
import com.dalredex.api.model.ProfileBean;
import com.dalredex.api.response.BaseRes;
import com.dalredex.library.adapter.PickedPhotoAdapter;
import com.dalredex.library.app.XActivity;
import com.dalredex.library.dialog.CustomProgressDialog;
import com.dalredex.library.dialog.UploadPhotoDialog;
import com.dalredex.library.http.XHCallBack;
import com.dalredex.library.inject.Layout;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.rxbus.XEventBus;
import com.dalredex.library.rxbus.event.PhotoUploadSuccessEvent;
import com.dalredex.library.utils.XToast;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.social.genesis.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

@Layout(layout = "aty_report")
public class ReportActivity extends XActivity implements PickedPhotoAdapter.OnAddClickListener {

    @VBind  private RecyclerView    mRecyclerView;
    @VBind  private EditText        etContent;
    @VBind  private TextView        tvUsername;

    private PickedPhotoAdapter      photoAdapter;
    private CustomProgressDialog progressDialog;
    /**
     * The same list instance is given to the adapter, so photos added by onPhotoUploaded appear
     * after notifyDataSetChanged.
     */
    private List<PhotoBean> photoList = new ArrayList<>();
    private ProfileBean mProfileBean;

    @Override
    protected void getExtraData() {
        final Intent mIntent = getIntent();
        if (mIntent != null && mIntent.getExtras() != null) {
            mProfileBean = (ProfileBean) mIntent.getExtras().getSerializable("extra_profile_bean");
        }
    }

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_report_title);
    }

    @Override
    protected void initUI(Bundle state) {
        // Without a profile the grid, dialog and bus registration are not set up.
        if (null == mProfileBean) {
            return;
        }

        tvUsername.setText(mProfileBean.getUserName());

        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        mRecyclerView.setLayoutManager(layoutManager);
        photoAdapter = new PickedPhotoAdapter(mContext, photoList);
        photoAdapter.setListener(this);
        mRecyclerView.setAdapter(photoAdapter);

        progressDialog = new CustomProgressDialog(mContext);

        if (!XEventBus.getInstance().isRegistered(this)) {
            XEventBus.getInstance().register(this);
        }
    }

    @Override
    public void onAddClick(View view) {
        Bundle args = new Bundle();
        // upload type 5: photos attached to a report
        args.putInt("upload_type", 5);
        final UploadPhotoDialog dialog = UploadPhotoDialog.newInstance(args);
        // The dialog runs the upload itself; results reach this screen only through
        // onPhotoUploaded.
        dialog.show(getSupportFragmentManager(), "UploadPhotoDialog");
    }

    @XClick(ids = {"btnSend"})
    @Override
    public void onClick(View view) {
        // Rapid repeat clicks, and screens opened without a profile, send nothing.
        if (XVUtils.isFastClick() || null == mProfileBean) return;

        final String content = etContent.getText().toString();
        // Only an empty string is rejected, so a reason made of spaces is still sent. The toast
        // text is built from the request tip with the reason label inserted.
        if (TextUtils.isEmpty(content)) {
            XToast.textToast(XVUtils.getString(R.string.tips_param_request, XVUtils.getString(R.string.label_reason)));
            return;
        }

        if (null != progressDialog)
            progressDialog.show();

        // photoList may be empty, in which case the report goes out with no photos.
        final Call<BaseRes> call = IClient.reportUser(mProfileBean.getUserId(), content, photoList);
        call.enqueue(new XHCallBack<BaseRes>() {
            @Override
            public void onSuccess(Call<BaseRes> call, BaseRes result) {
                // The dialog is dismissed in both callbacks so it never stays up after the request
                // ends.
                if (null != progressDialog)
                    progressDialog.dismiss();
                XToast.textToast(R.string.tips_report_user_successful);
                finish();
            }

            @Override
            public void onError(BaseRes result) {
                if (null != progressDialog)
                    progressDialog.dismiss();
                // Errors without a message close the dialog silently and keep the screen open so
                // the user can retry.
                if (null != result && !TextUtils.isEmpty(result.getMsg()))
                    XToast.textToast(result.getMsg());
            }
        });
    }


    @Subscribe
    public void onPhotoUploaded(PhotoUploadSuccessEvent event) {
        // Only events with upload type 5, the type this screen requests, are accepted, so uploads
        // started by other screens are ignored.
        if (null != event && null != event.pictures && !event.pictures.isEmpty() &&
                event.uploadType == 5) {
            photoList.addAll(event.pictures);
            photoAdapter.notifyDataSetChanged();
        }
    }
}
