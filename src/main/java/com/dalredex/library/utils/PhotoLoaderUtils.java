/*
 * Binds remote avatar images into Fresco SimpleDraweeViews and builds standalone Fresco
 * controllers. Every setAvatar overload funnels into the six-argument version and fills in
 * defaults on the way: a bordered circle for the url-only and size-only forms, and a 300×300
 * decode where no size is given. That method edits the view's existing hierarchy and then installs
 * a new controller built over the old one, so settings from an earlier call stay on the view
 * unless overwritten. setPlaceholder and getDraweeController work independently of setAvatar.
 */
package com.dalredex.library.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dalredex.library.R;

public class PhotoLoaderUtils {

    /**
     * Passed with the type "drawable" to XVUtils.getResId; in the code shown only AVATAR_MAN and
     * AVATAR_HOLDER are looked up, both by setPlaceholder.
     */
    public static final String AVATAR_HOLDER = "icAvatarHolder";
    public static final String AVATAR_HOLDER_BLUR = "icAvatarHolderBlur";
    public static final String AVATAR_MAN = "icAvatarMan";
    public static final String AVATAR_WOMAN = "icAvatarWoman";
    public static final String AVATAR_COUPLE = "icAvatarCouple";

    /**
     * A null view makes this a no-op, and an empty URL calls setImageURI("") instead of building a
     * request. Width and height become ResizeOptions, so the pipeline decodes toward that size
     * rather than at full resolution.
     */
    public static void setAvatar(final SimpleDraweeView draweeView, final String url, final int width, final int height, final RoundingParams roundingParams, final ControllerListener listener) {
        if (draweeView == null) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            GenericDraweeHierarchy draweeHierarchy = draweeView.getHierarchy();
            // Null leaves the hierarchy's current rounding in place rather than clearing it, so a
            // view that was shown round stays round when it is reused with null.
            if (roundingParams != null) {
                draweeHierarchy.setRoundingParams(roundingParams);
            }
            draweeHierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
            ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
            imageRequestBuilder.setResizeOptions(new ResizeOptions(width, height));
            draweeView.setHierarchy(draweeHierarchy);

            ImageRequest imageRequest = imageRequestBuilder.build();
            PipelineDraweeControllerBuilder draweeControllerBuilder = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setTapToRetryEnabled(false)
                    .setOldController(draweeView.getController());

            if (listener != null) {
                draweeControllerBuilder.setControllerListener(listener);
            }

            draweeView.setController(draweeControllerBuilder.build());
        } else {
            draweeView.setImageURI("");
        }
    }

    public static void setAvatar(final SimpleDraweeView draweeView, final String url, final int width, final int height, final RoundingParams roundingParams) {
        setAvatar(draweeView, url, width, height, roundingParams, null);
    }

    public static void setAvatar(final SimpleDraweeView draweeView, final String url, final int width, final int height) {
        setAvatar(draweeView, url, width, height, null, null);
    }

    public static void setAvatar(final SimpleDraweeView draweeView, final String url, final int size, final RoundingParams roundingParams) {
        setAvatar(draweeView, url, size, size, roundingParams);
    }

    /**
     * A circle with a 2px border in color_photo_bg, decoded at size×size; for example, size 120
     * requests a 120×120 resize.
     */
    public static void setAvatar(final SimpleDraweeView draweeView, final String url, final int size) {
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setBorder(XVUtils.getColor(R.color.color_photo_bg), 2.0F);
        roundingParams.setRoundAsCircle(true);
        setAvatar(draweeView, url, size, size, roundingParams);
    }

    /**
     * The same circle but with a 1px border and a fixed 300×300 decode size.
     */
    public static void setAvatar(final SimpleDraweeView draweeView, final String url) {
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setBorder(XVUtils.getColor(R.color.color_photo_bg), 1.0F);
        roundingParams.setRoundAsCircle(true);
        setAvatar(draweeView, url, 300, 300, roundingParams);
    }

    /**
     * No rounding is set, so the view keeps whatever rounding its hierarchy already has.
     */
    public static void setAvatar(final SimpleDraweeView draweeView, final String url, final ControllerListener listener) {
        setAvatar(draweeView, url, 300, 300, null, listener);
    }


    public static int getPlaceholder(String gender) {
        return XVUtils.getResId(AVATAR_MAN, "drawable");
    }

    /**
     * The getPlaceholder resource is shown at once and also becomes the failure image, while
     * AVATAR_HOLDER becomes the loading placeholder. The view must not be null.
     */
    public static void setPlaceholder(final SimpleDraweeView draweeView, final String gender) {
        int placeholderResId = getPlaceholder(gender);
        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
        hierarchy.setPlaceholderImage(XVUtils.getResId(AVATAR_HOLDER, "drawable"));
        hierarchy.setFailureImage(placeholderResId);
        draweeView.setImageResource(placeholderResId);
        draweeView.setHierarchy(hierarchy);
    }

    /**
     * Returns null until the view has been measured, because it reports zero width or height
     * before then. After layout, a 200×150 view gets a request resized to 200×150.
     */
    public static DraweeController getDraweeController(final DraweeView draweeView, final Uri uri) {
        if (uri == null || draweeView == null || draweeView.getWidth() <= 0 || draweeView.getHeight() <= 0) {
            return null;
        }
        return getDraweeController(draweeView, uri, draweeView.getWidth(), draweeView.getHeight());
    }

    /**
     * The URI is also used as the caller context. The controller is only built here, so the caller
     * must still set it on the view.
     */
    public static DraweeController getDraweeController(final DraweeView draweeView, final Uri uri, final int width, final int height) {
        if (uri == null || draweeView == null) {
            return null;
        }

        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(
                        width,
                        height))
                .build();

        return Fresco.newDraweeControllerBuilder().setOldController(draweeView.getController())
                .setImageRequest(imageRequest)
                .setCallerContext(uri)
                .build();
    }

}
