/*
 * Shows the user's own photos in a RecyclerView. Each cell is a square thumbnail with a loading
 * spinner and a review-status label, and the user can open a gallery or delete a photo from it.
 * The constructor works out the square cell size first, then RInject fills the item layout id, and
 * onCreateViewHolder needs both. Binding stores the photo and its index on the holder, and the
 * holder's click handler reads them later. It either opens PhotoGalleryDialog on the shared list
 * or confirms and sends a delete request. On success that request removes the item and reports its
 * index to the delete listener. The profile id, fragment manager and delete listener come from
 * setters and are read only when a cell is tapped.
 */
package com.dalredex.social.genesis.profile.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalredex.api.IClient;
import com.dalredex.api.model.PhotoBean;
import com.dalredex.api.response.BaseRes;
import com.dalredex.library.dialog.PhotoGalleryDialog;
import com.dalredex.library.dialog.XAlertDialog;
import com.dalredex.library.http.XHCallBack;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.utils.PhotoLoaderUtils;
import com.dalredex.library.utils.XToast;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.library.widget.XViewHolder;
import com.dalredex.social.genesis.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MinePhotoAdapter extends RecyclerView.Adapter {
    private Context mContext;
    protected List<PhotoBean> photoList;
    protected LayoutInflater mLayoutInflater;
    /**
     * Layout resource id written by RInject.inject at the end of the constructor; it holds the int
     * default 0 until then.
     */
    @RBind
    protected int itemMinePhoto;
    /**
     * Side of each square cell in pixels: screen width minus three max margins, split three ways.
     * A 1080 px screen with a 30 px margin gives (1080 - 90) / 3 = 330.
     */
    protected int photoSize;

    private FragmentManager fm;
    private PhotoGalleryDialog.OnPicDeleteListener picDeleteListener;
    private String profileId;


    public void setProfileId(String profId) {
        profileId = profId;
    }

    public void setFragmentManager(FragmentManager fmg) {
        fm = fmg;
    }

    public void setPicDeleteListener(PhotoGalleryDialog.OnPicDeleteListener picDeleteListener) {
        this.picDeleteListener = picDeleteListener;
    }

    public MinePhotoAdapter(Context mContext, List<PhotoBean> mList) {
        this.mContext = mContext;
        this.photoList = mList;
        mLayoutInflater = LayoutInflater.from(mContext);
        photoSize = (XVUtils.getScreenWidth() - XVUtils.getDimensionPixelSize(R.dimen.activity_margin_max) * 3) / 3;
        // Injection runs after photoSize is set and must finish before the first
        // onCreateViewHolder, which inflates itemMinePhoto.
        RInject.getInstance().inject(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(itemMinePhoto, parent, false);
        // Forces the avatar view to a photoSize square, whatever size the inflated layout gave it.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(photoSize, photoSize);
        view.findViewById(R.id.ivAvatar).setLayoutParams(layoutParams);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindPhotoView(holder, position);
    }

    protected void bindPhotoView(RecyclerView.ViewHolder holder, final int position) {
        ImageViewHolder imageViewHolder = ((ImageViewHolder) holder);
        final PhotoBean photoBean = photoList.get(position);
        // The index and bean are kept on the holder because the click and delete handlers use them
        // later. The index is the position at bind time.
        imageViewHolder.position = position;
        imageViewHolder.photoBean = photoBean;
        // Requests the thumbnail at photoSize on both sides. The listener shows the spinner when
        // the request is submitted and hides it once the final image is set.
        PhotoLoaderUtils.setAvatar(imageViewHolder.ivAvatar,
                photoBean.getPhotoThumb(), photoSize, photoSize,null, new BaseControllerListener() {
                    @Override
                    public void onSubmit(String id, Object callerContext) {
                        super.onSubmit(id, callerContext);
                        imageViewHolder.mSpinKitView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        imageViewHolder.mSpinKitView.setVisibility(View.GONE);
                    }
                });

        // Status 2 shows the reject label and status 1 the pending label; any other value hides
        // the label.
        if (photoBean.getStatus() == 2) {
            imageViewHolder.tvTips.setVisibility(View.VISIBLE);
            imageViewHolder.tvTips.setText(R.string.label_reject);
        } else if (photoBean.getStatus() == 1) {
            imageViewHolder.tvTips.setVisibility(View.VISIBLE);
            imageViewHolder.tvTips.setText(R.string.label_pending);
        } else {
            imageViewHolder.tvTips.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (photoList != null) ? photoList.size() : 0;
    }

    public class ImageViewHolder extends XViewHolder {
        @VBind
        private View mSpinKitView;
        @VBind
        private SimpleDraweeView ivAvatar;
        @VBind
        private TextView tvTips;

        private PhotoBean photoBean;
        public int position;

        public ImageViewHolder(View view) {
            super(view);
        }

        @XClick(ids = {"mPhotoLayout", "btnDelete"})
        public void onClick(View v) {
            // Taps that XVUtils.isFastClick flags are ignored, so a quick double tap doesn't open
            // two dialogs or two delete prompts.
            if (XVUtils.isFastClick()) {
                return;
            }
            int id = v.getId();
            if (id == R.id.mPhotoLayout) {
                openGalleryDialog(position, profileId);
            } else if (id == R.id.btnDelete) {
                doDeletePhoto();
            }
        }

        public void openGalleryDialog(int position, String profileId) {
            // The cast requires photoList to be an ArrayList, or it throws ClassCastException. The
            // gallery gets the adapter's own list and opens at the tapped index.
            PhotoGalleryDialog mDialogFragment = PhotoGalleryDialog.newInstance((ArrayList<PhotoBean>) photoList, position, profileId,"");
            // Deletions made inside the gallery go to the listener set on this adapter; this
            // adapter's list is not changed here.
            mDialogFragment.onPicDeleteListener = picDeleteListener;
            mDialogFragment.show(fm, "GalleryDialogFragment");
        }

        private void doDeletePhoto() {
            final XAlertDialog confirmDialog = new XAlertDialog(mContext);
            // Asks first. Only the delete button sends the request, and either button closes the
            // dialog.
            confirmDialog.builder()
                    .setCanceledOnTouchOutside(true)
                    .setMsg(com.dalredex.library.R.string.delete_photo_dialog_title)
                    .setNegativeButton(com.dalredex.library.R.string.label_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    }).setPositiveButton(com.dalredex.library.R.string.label_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    httpDeletePhoto();
                    confirmDialog.dismiss();
                }
            }).show();
        }

        private void httpDeletePhoto() {
            // Sends the delete by photo id asynchronously; the list and the view change only once
            // the server reports success.
            IClient.deletePicture(photoBean.getPhotoId()).enqueue(new XHCallBack<BaseRes>() {
                @Override
                public void onSuccess(Call<BaseRes> call, BaseRes res) {
                    // Removes by the index stored at bind time. notifyDataSetChanged then rebinds
                    // every holder, so the remaining holders get their new indexes.
                    photoList.remove(position);
                    notifyDataSetChanged();
                    if (picDeleteListener != null) {
                        // The listener receives an empty string and the index that was removed.
                        picDeleteListener.onPicDelete("", position);
                    }
                }

                @Override
                public void onError(BaseRes res) {
                    // Shows the server message as a toast only when there is one; otherwise a
                    // failure is silent.
                    if (res != null && !TextUtils.isEmpty(res.getMsg())) {
                        XToast.textToast(res.getMsg());
                    }
                }
            });
        }
    }

}
