/*
 * Shows a user's photos as square thumbnails in a RecyclerView and opens a gallery dialog at the
 * tapped photo. The constructor works out one cell size from the screen width. onCreateViewHolder
 * applies that size to each image view, and onBindViewHolder loads the thumbnail at the same size
 * and stores the row index in the holder. The click handler reads the profile, fragment manager
 * and blocked flag given through the setters, so setProfileBean and setFragmentManager must be
 * called before any photo is tapped.
 */
package com.dalredex.social.genesis.profile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalredex.api.model.PhotoBean;
import com.dalredex.api.model.ProfileBean;
import com.dalredex.library.dialog.PhotoGalleryDialog;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.utils.PhotoLoaderUtils;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.library.widget.XViewHolder;
import com.dalredex.social.genesis.R;

import java.util.ArrayList;
import java.util.List;

public class ProfilePhotoAdapter extends RecyclerView.Adapter {

    public static final int PHOTO_SHOW_CNT = 5;

    @RBind
    private int itemProfilePhoto;

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<PhotoBean> photoList;

    private boolean isBlockedByMe = false;
    private FragmentManager fm;

    private ProfileBean mProfileBean;

    private int photoSize;

    public ProfilePhotoAdapter(Context context, List<PhotoBean> photos) {
        mContext = context;
        photoList = photos;
        mLayoutInflater = LayoutInflater.from(mContext);
        // Screen width minus five margins, split five ways: a 1080 px screen with a 16 px margin
        // gives (1080 - 80) / 5 = 200 px per side, and integer division drops any remainder.
        photoSize = (XVUtils.getScreenWidth() - PHOTO_SHOW_CNT * XVUtils.getDimensionPixelSize(R.dimen.activity_margin_max)) / PHOTO_SHOW_CNT;
        // itemProfilePhoto has no other assignment here, so this @RBind injection is what supplies
        // the layout id inflated in onCreateViewHolder; it has to run before any row is created.
        RInject.getInstance().inject(this);
    }

    public void setProfileBean(ProfileBean profileBean) {
        this.mProfileBean = profileBean;
    }

    public void setFragmentManager(FragmentManager fm) {
        this.fm = fm;
    }

    public void setBlockedByMe(boolean blocked) {
        isBlockedByMe = blocked;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = mLayoutInflater.inflate(itemProfilePhoto, viewGroup, false);
        // FrameLayout params make the image a photoSize square, which requires ivAvatar's parent
        // in the item layout to be a FrameLayout.
        ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(photoSize, photoSize);
        v.findViewById(R.id.ivAvatar).setLayoutParams(lp);
        return new ImageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ImageViewHolder displayViewHolder = (ImageViewHolder) viewHolder;

        PhotoBean photoBean = photoList.get(i);
        // Holders are recycled, so the index is refreshed on every bind and the click handler
        // opens the gallery at the photo now shown.
        displayViewHolder.position = i;

        PhotoLoaderUtils.setPlaceholder(displayViewHolder.ivAvatar, "1");
        // TextUtils.isEmpty treats null as empty, so a missing or blank thumb falls back to the
        // photo thumb.
        String thumb = TextUtils.isEmpty(photoBean.getThumb()) ? photoBean.getPhotoThumb() : photoBean.getThumb();
        PhotoLoaderUtils.setAvatar(displayViewHolder.ivAvatar, thumb, photoSize, photoSize);
    }

    @Override
    public int getItemCount() {
        return photoList != null ? photoList.size() : 0;
    }

    class ImageViewHolder extends XViewHolder {

        @VBind
        private SimpleDraweeView ivAvatar;

        public int position;

        public ImageViewHolder(View itemView) {
            super(itemView);
        }

        @XClick(ids = {"mRootViewLayout", "ivAvatar"})
        public void onClick(View v) {
            // Taps that XVUtils counts as too quick after the previous one are dropped, so
            // repeated taps don't stack gallery dialogs.
            if (XVUtils.isFastClick()) {
                return;
            }

            // The cast requires the list passed to the constructor to be an ArrayList, and
            // mProfileBean must already be set or getUserId throws.
            PhotoGalleryDialog dialog = PhotoGalleryDialog.newInstance((ArrayList<PhotoBean>) photoList, position, mProfileBean.getUserId(), mProfileBean.getUserName());
            dialog.setBlocked(isBlockedByMe);
            dialog.show(fm, "GalleryDialogFragment");
        }
    }
}
