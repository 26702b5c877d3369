/*
 * Pages through a list of PhotoBean in a ViewPager, one zoomable image page per entry.
 * instantiateItem inflates the itemGallery layout, loads the photo's URL into the
 * ZoomableDraweeView with Fresco and adds the view to the container. That same view is the page
 * key that isViewFromObject and destroyItem work with. getItemPosition returns POSITION_NONE, so
 * each notifyDataSetChanged rebuilds all pages. The static makeBlurPicture loads a blurred,
 * screen-sized image into any ImageView with Glide.
 */
package com.dalredex.library.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dalredex.api.model.PhotoBean;
import com.dalredex.library.R;
import com.dalredex.library.app.XApp;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.trans.BlurTransformation;
import com.dalredex.library.utils.ScreenUtils;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.library.view.frescoView.ZoomableDraweeView;

import java.util.List;

/**
 * Description：ImageView Adapter
 */
public class LargeAlbumAdapter extends PagerAdapter {
    private Context mContext;
    private List<PhotoBean> listPictures;       //图片列表
    private static final String PLACE_HOLDER_RES = "icGalleryPhotoHolder";
    private Runnable runnable; // 点击图片时执行的功能
    private LayoutInflater mLayoutInflater;
    @RBind
    private int itemGalleryPrivateAccess;
    @RBind
    private int itemGallery;

    public LargeAlbumAdapter(Context context, List<PhotoBean> listPictures, Runnable runnable) {
        this.mContext = context;
        this.runnable = runnable;
        this.listPictures = listPictures;
        this.mLayoutInflater = LayoutInflater.from(context);
        RInject.getInstance().inject(this);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so instantiateItem is never called on it.
        return (listPictures != null) ? listPictures.size() : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object is the view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager treat every existing page as gone after
        // notifyDataSetChanged, so all pages are recreated from the current list.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = getItemView(position, listPictures.get(position));//返回view进行显示
        container.addView(itemView);
        return itemView;
    }

    private View getItemView(int position, PhotoBean bean) {
        // The view is inflated without a parent. instantiateItem adds it to the container
        // afterwards.
        View itemView = mLayoutInflater.inflate(itemGallery, null, false);
        ZoomableDraweeView ivPhoto = (ZoomableDraweeView)XVUtils.findViewById(itemView, R.id.ivPhoto);
        if (ivPhoto != null) {

            // The photo field is used first, and img is the fallback. If both are empty, the page
            // is returned with no image request and no tap listener.
            String pic = listPictures.get(position).getPhoto();
            if (TextUtils.isEmpty(pic))
                pic = listPictures.get(position).getImg();

            if (TextUtils.isEmpty(pic))
                return itemView;

            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(android.net.Uri.parse(pic)).build();
            // The view's current controller is passed in so Fresco can reuse it. Tap-to-retry lets
            // a failed load be retried by tapping the image.
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()//新建一个DraweeContorller，定制以下属性
                    .setImageRequest(request)                            //request 控制图片源的一个指令
                    .setTapToRetryEnabled(true)                          //单击可以重新加载
                    .setOldController(ivPhoto.getController())                  //设置旧得Controller为复用的Controller
                    .build();

            ivPhoto.setController(controller);
            // The page view is tagged with the URL it shows.
            itemView.setTag(pic);

            if (runnable != null) {
                // A single tap runs the caller's runnable. It returns false and does not consume
                // the event.
                ivPhoto.setTapListener(new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {

                        runnable.run();
                        return false;
                    }
                });
            }
        }
        return itemView;
    }

    /**
     * The image is sized to the full screen and center-cropped, then passed through a
     * BlurTransformation built with 100 and zero corner rounding. Glide is bound to the
     * application instance. An empty URL only changes the scale type and loads nothing.
     */
    public static void makeBlurPicture(ImageView ivOverlay, String whoPhoto) {
        ivOverlay.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        RequestOptions options = new RequestOptions();
        options.override(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
        options.centerCrop();
        BlurTransformation blurTransformation = new BlurTransformation(100);
        blurTransformation.setRoundPx(0);
        if (!TextUtils.isEmpty(whoPhoto)) {
            Glide.with(XApp.getInstance())
                    .load(whoPhoto)
                    .apply(options)
                    .apply(RequestOptions.bitmapTransform(blurTransformation))
                    .into(ivOverlay);
        }
    }
}
