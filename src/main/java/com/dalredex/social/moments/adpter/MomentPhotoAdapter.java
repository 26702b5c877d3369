/*
 * Supplies photo cells for one moment's image grid and opens a PhotoGalleryDialog on tap. The cell
 * size is worked out once in the constructor and shared by every cell: several photos split the
 * available width evenly as squares, while a single photo takes its size from its file name,
 * scaled to a 600 pixel height cap and the available width. The gallery uses both the
 * FragmentManager and the MomentBean, so setFragmentManager and setMomentBean must be called
 * before a photo is tapped.
 */
package com.dalredex.social.moments.adpter;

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
import com.dalredex.social.moments.R;

import java.util.ArrayList;
import java.util.List;

public class MomentPhotoAdapter extends BaseAdapter {

    private Context mContext;
    private FragmentManager fm;
    private List<PhotoBean> photoList;
    private String profileId;
    private MomentBean momentBean;
    protected LayoutInflater mLayoutInflater;

    /**
     * One instance is shared by every cell; it stays null when the list is null or empty.
     */
    private FrameLayout.LayoutParams layoutParams;
    private int photoWidth;
    private int photoHeight;
    /**
     * Height cap in pixels for a single photo.
     */
    private static final float PHOTO_HEIGHT_LIMIT = 600;

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public void setFragmentManager(FragmentManager fm) {
        this.fm = fm;
    }

    public void setMomentBean(MomentBean momentBean) {
        this.momentBean = momentBean;
    }

    @RBind
    private int itemMomentPhoto;

    public MomentPhotoAdapter(Context context, List<PhotoBean> photos){
        mContext = context;
        photoList = photos;
        mLayoutInflater = LayoutInflater.from(context);

        // Available width is the screen width less 4.5 margins and one avatar, for example 1080 -
        // 144 - 120 = 816.
        int screenWidth = XVUtils.getScreenWidth();
        int margin = (int) (XVUtils.getDimensionPixelSize(R.dimen.activity_margin_max) * 4.5);
        int avartarSize = XVUtils.getDimensionPixelSize(R.dimen.moment_avatar_size);
        int maxWidth = screenWidth - margin - avartarSize;
        if(photoList != null && !photos.isEmpty()) {
            if (photoList.size() > 1) {
                // Several photos share the width as squares, for example 816 / 3 = 272; integer
                // division drops any remainder.
                photoWidth = maxWidth / photoList.size();
                photoHeight = photoWidth;
                layoutParams = new FrameLayout.LayoutParams(photoWidth, photoHeight);
            } else {
                PhotoBean photoBean = photoList.get(0);
                if (photoBean != null
                        && !TextUtils.isEmpty(photoBean.getPhoto())) {
                    // photo name carries the size as "..._<width>x<height>_..."
                    String[] slipPhoto = photoBean.getPhoto().split("_");
                    if(slipPhoto != null && slipPhoto.length >= 3
                            && slipPhoto[slipPhoto.length - 2].matches("\\d+x\\d+")) {
                        // Takes the second-to-last segment, for example "a_800x1200_b.jpg" gives
                        // "800x1200". Names without such a pair get the default size below.
                        String[] splitPhoto = slipPhoto[slipPhoto.length - 2].split("x");

                        int width = Integer.parseInt(splitPhoto[0]);
                        int height = Integer.parseInt(splitPhoto[1]);
                        // Over the cap the height becomes 600 and the width keeps the ratio, for
                        // example 800x1200 gives 800 / (1200 / 600) = 400 by 600, then is limited
                        // to the available width.
                        if (height > PHOTO_HEIGHT_LIMIT) {
                            photoHeight = (int) PHOTO_HEIGHT_LIMIT;
                            photoWidth = (int) (width / ((height * 1.0F) / PHOTO_HEIGHT_LIMIT));
                            if (photoWidth > maxWidth) {
                                photoWidth = maxWidth;
                            }
                        } else {
                            // Under the cap but too wide, the width is clamped and the height
                            // keeps the ratio, for example 1600x500 with 816 available gives 816
                            // by 255.
                            if (width > maxWidth) {
                                photoWidth = maxWidth;
                                photoHeight = (int) (height / ((width * 1.0F) / maxWidth));
                            } else {
                                // A photo within both limits keeps its own size, for example
                                // 400x300.
                                photoWidth = width;
                                photoHeight = height;
                            }
                        }
                        layoutParams = new FrameLayout.LayoutParams(photoWidth, photoHeight);
                    }
                }
            }
            // No size in the name: the layout's cell size, since a 0 size makes the loader's
            // ResizeOptions throw.
            if (layoutParams == null) {
                photoWidth = photoHeight = XVUtils.getDimensionPixelSize(R.dimen.moment_list_item_photo_size);
                layoutParams = new FrameLayout.LayoutParams(photoWidth, photoHeight);
            }
        }
        RInject.getInstance().inject(this);
    }

    @Override
    public int getCount() {
        return photoList == null ? 0 : photoList.size();
    }

    @Override
    public Object getItem(int i) {
        // Assumes a non-null list; getCount reports 0 for null, so no index is requested then.
        return photoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ItemHolder holder = null;
        if (view == null) {
            view = mLayoutInflater.inflate(itemMomentPhoto, null);
            holder = new ItemHolder(view);
            view.setTag(holder);
        } else {
            holder = (ItemHolder) view.getTag();
        }
        holder.position = i;
        // Every cell gets the same size, so the loader below is asked for that size too.
        holder.ivPhoto.setLayoutParams(layoutParams);
        PhotoBean photoBean = photoList.get(i);
        PhotoLoaderUtils.setAvatar(holder.ivPhoto, photoBean.getPhoto(), photoWidth, photoHeight);
        return view;
    }
    class ItemHolder{
        public int position;
        @VBind
        public SimpleDraweeView ivPhoto;

        ItemHolder(View view){
            XInject.getInstance().inject(this, view);
        }

        @XClick(ids = "ivPhoto")
        public void onPhotoClick(View view){
            if(XVUtils.isFastClick())
                return;
            // The gallery gets the whole list and the tapped index; the cast requires the list
            // given to the constructor to be an ArrayList.
            PhotoGalleryDialog dialog = PhotoGalleryDialog.newInstance(
                    (ArrayList) photoList,
                    position,
                    momentBean.getUserId(),
                    "");
            // Reporting from the gallery reports the whole moment, not a single photo.
            dialog.reportListener = () -> AppUtils.reportMoment(mContext, momentBean);
            dialog.show(fm, "GalleryDialogFragment");
        }
    }
}
