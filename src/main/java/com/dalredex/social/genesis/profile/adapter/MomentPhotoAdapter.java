/*
 * Supplies the photo cells of one moment to an AdapterView such as a GridView. With several photos
 * it sizes the cells by photo count; with one photo it uses a size read out of the file name. The
 * constructor works out photoWidth, photoHeight and a shared layoutParams before injection.
 * getView applies these to every cell and requests each image at that size. Tapping a photo opens
 * PhotoGalleryDialog on the whole list at that index, with a report action for the moment.
 * setMomentBean and setFragmentManager must therefore be called before a tap.
 */
package com.dalredex.social.genesis.profile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalredex.api.model.MomentBean;
import com.dalredex.api.model.PhotoBean;
import com.dalredex.library.dialog.PhotoGalleryDialog;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.inject.XInject;
import com.dalredex.library.utils.AppUtils;
import com.dalredex.library.utils.PhotoLoaderUtils;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.social.genesis.R;

import java.util.ArrayList;
import java.util.List;

public class MomentPhotoAdapter extends BaseAdapter {
    /**
     * Upper bound in pixels for a single photo's cell height; initPhotoParams compares the first
     * number of the name's size pair against it.
     */
    protected static final float PHOTO_HEIGHT_LIMIT = 600;

    private Context mContext;
    protected List<PhotoBean> photoList;
    protected LayoutInflater mLayoutInflater;
    @RBind
    private int itemMomentPhoto;
    protected int photoWidth;
    protected int photoHeight;
    /**
     * Stays null for an empty list, and also until initPhotoParams or the constructor fallback
     * assigns it.
     */
    protected FrameLayout.LayoutParams layoutParams;

    private FragmentManager fm;
    private MomentBean momentBean;
    private String profileId;

    public void setProfileId(String profId) {
        profileId = profId;
    }

    public void setFragmentManager(FragmentManager fmg) {
        fm = fmg;
    }

    public void setMomentBean(MomentBean momentBean) {
        this.momentBean = momentBean;
    }

    public MomentPhotoAdapter(Context mContext, List<PhotoBean> mList) {
        this.mContext = mContext;
        this.photoList = mList;
        mLayoutInflater = LayoutInflater.from(mContext);
        // getPhotoMaxWidth is protected, so a subclass can change the row width used for sizing.
        initPhotoParams(getPhotoMaxWidth());
        // Photos with no size derived get the layout's cell size, since a 0 size makes the
        // loader's ResizeOptions throw.
        if (layoutParams == null && getCount() > 0) {
            photoWidth = photoHeight = XVUtils.getDimensionPixelSize(R.dimen.moment_list_item_photo_size);
            layoutParams = new FrameLayout.LayoutParams(photoWidth, photoHeight);
        }
        RInject.getInstance().inject(this);
    }

    /**
     * With several photos, each cell is an equal square taking its share of photoMaxWidth, so 900
     * px across three photos gives 300 x 300. A single photo gets its size from the name, scaled
     * so its height stays within PHOTO_HEIGHT_LIMIT and its width within photoMaxWidth.
     */
    protected void initPhotoParams(int photoMaxWidth) {
        if (photoList == null || photoList.isEmpty()) {
            return;
        }
        if (photoList.size() > 1) {
            int mPhotoMaxWidthInRow = photoMaxWidth / photoList.size();
            layoutParams = new FrameLayout.LayoutParams(mPhotoMaxWidthInRow, mPhotoMaxWidthInRow);
            photoWidth = mPhotoMaxWidthInRow;
            photoHeight = mPhotoMaxWidthInRow;
        } else {
            PhotoBean bean = photoList.get(0);
            if (bean == null || TextUtils.isEmpty(bean.getPhoto())) {
                return;
            }
            // The file name carries the image size as "<w>x<h>" in the second-to-last "_" segment
            String[] mPTexts = bean.getPhoto().split("_");
            // Names with fewer than three "_" segments, or without a "<w>x<h>" pair there, leave
            // the sizes unset and layoutParams null.
            if (mPTexts != null && mPTexts.length >= 3
                    && mPTexts[mPTexts.length - 2].matches("\\d+x\\d+")) {
                mPTexts = mPTexts[mPTexts.length - 2].split("x");
                // The first number drives photoHeight and the second drives photoWidth.
                int imageW = Integer.parseInt(mPTexts[0]);
                int imageH = Integer.parseInt(mPTexts[1]);
                // With limit 600 and max width 900: 1200x800 gives height 600, wScale 2, width
                // 400. 400x1800 gives width 900, wScale 2, height 200. 300x500 keeps width 500 and
                // height 300.
                if ((float) imageW > PHOTO_HEIGHT_LIMIT) {
                    photoHeight = (int) PHOTO_HEIGHT_LIMIT;
                    float wScale = (float) imageW / PHOTO_HEIGHT_LIMIT;
                    photoWidth = (int) ((float) imageH / wScale);
                    // The width is clamped after scaling, while the height stays at the limit, so
                    // the cell's aspect ratio can change here.
                    if (photoWidth > photoMaxWidth) {
                        photoWidth = photoMaxWidth;
                    }
                } else if (imageH > photoMaxWidth) {
                    photoWidth = photoMaxWidth;
                    float wScale = (float) imageH / photoWidth;
                    photoHeight = (int) ((float) imageW / wScale);
                } else {
                    photoWidth = imageH;
                    photoHeight = imageW;
                }
                layoutParams = new FrameLayout.LayoutParams(photoWidth, photoHeight);
            }
        }
    }

    protected int getPhotoMaxWidth() {
        // Screen width less five max margins; 1080 px with a 30 px margin gives 930.
        return XVUtils.getScreenWidth() - XVUtils.getDimensionPixelSize(R.dimen.activity_margin_max) * 5;
    }

    @Override
    public int getCount() {
        return (photoList == null) ? 0 : photoList.size();
    }

    @Override
    public Object getItem(int position) {
        return photoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder itemHolder;
        if (convertView == null) {
            // Inflating with a null parent means the XML root's layout attributes are not applied;
            // the photo size comes from layoutParams instead.
            convertView = mLayoutInflater.inflate(itemMomentPhoto, null);
            itemHolder = new ItemHolder(convertView);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }
        itemHolder.position = position;
        // All cells share one params object.
        itemHolder.ivPhoto.setLayoutParams(layoutParams);
        PhotoBean photoBean = photoList.get(position);
        PhotoLoaderUtils.setPlaceholder(itemHolder.ivPhoto, "1");
        // Requests the image at photoWidth x photoHeight, the same numbers used for the cell size.
        PhotoLoaderUtils.setAvatar(itemHolder.ivPhoto, photoBean.getPhoto(), photoWidth, photoHeight);
        return convertView;
    }

    class ItemHolder {

        @VBind
        public SimpleDraweeView ivPhoto;

        public int position;

        ItemHolder(View view) {
            XInject.getInstance().inject(this, view);
        }

        @XClick(ids = {"ivPhoto"})
        public void onPhotoClick(View v) {
            if (XVUtils.isFastClick()) return;
            // momentBean must be set, since the author id passed to the gallery is read from it
            // here. The cast requires photoList to be an ArrayList.
            PhotoGalleryDialog mDialogFragment = PhotoGalleryDialog.newInstance((ArrayList<PhotoBean>) photoList, position, momentBean.getUserId(), "");
            // The report action inside the gallery reports the whole moment, not the single photo.
            mDialogFragment.reportListener = () -> {
                AppUtils.reportMoment(mContext, momentBean);
            };
            mDialogFragment.show(fm, "GalleryDialogFragment");
        }
    }
}
