/*
 * Fills a name label and avatar view from a ProfileBean in one of two ways. When visible is true,
 * both are shown as they are; when false, the name goes through AppUtils.hidUsername and the
 * avatar is loaded by Glide with a BlurTransformation and a blur placeholder. The shorter overload
 * forwards to the full one with Integer.MAX_VALUE as the round radius.
 */
package com.dalredex.social.records.utils;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalredex.api.model.ProfileBean;
import com.dalredex.library.app.XApp;
import com.dalredex.library.trans.BlurTransformation;
import com.dalredex.library.utils.AppUtils;
import com.dalredex.library.utils.PhotoLoaderUtils;
import com.dalredex.library.utils.XVUtils;

public class RecordUtils {

    public static void displayInfo(boolean visible, TextView tvName, SimpleDraweeView ivAvatar, ProfileBean cb) {
        displayInfo(visible, tvName, ivAvatar, cb, Integer.MAX_VALUE);
    }

    public static void displayInfo(boolean visible, TextView tvName, SimpleDraweeView ivAvatar,
                                   ProfileBean cb, int radius) {
        // cb must be non-null, because it is dereferenced before either branch runs.
        String name = cb.getUserName();
        tvName.setText(visible ? name : AppUtils.hidUsername(name));

        // Hidden path: the image is overridden to 300x300 and centre-cropped, then
        // BlurTransformation(40) is applied, with radius passed to setRoundPx.
        if (!visible) {
            ivAvatar.setScaleType(ImageView.ScaleType.FIT_XY);
            RequestOptions options = new RequestOptions();
            options.override(300, 300);
            options.centerCrop();
            options.placeholder(XVUtils.getResId("icAvatarHolderBlur", "drawable"));

            BlurTransformation transformation = new BlurTransformation(40);
            transformation.setRoundPx(radius);
            // A null or empty thumbnail URL falls back to the resource id from
            // PhotoLoaderUtils.getPlaceholder, so the hidden avatar still gets the same options
            // and blur.
            if (TextUtils.isEmpty(cb.getAvatarImgThumb())) {
                int id = PhotoLoaderUtils.getPlaceholder("1");
                Glide.with(XApp.getInstance()).load(id).apply(options)
                    .apply(RequestOptions.bitmapTransform(transformation)).into(ivAvatar);
            } else {
                Glide.with(XApp.getInstance()).load(cb.getAvatarImgThumb()).apply(options)
                    .apply(RequestOptions.bitmapTransform(transformation)).into(ivAvatar);
            }
        } else {
            // Visible path: the placeholder is set before the avatar is loaded at 300x300 through
            // PhotoLoaderUtils, with no blur.
            PhotoLoaderUtils.setPlaceholder(ivAvatar, "1");
            PhotoLoaderUtils.setAvatar(ivAvatar, cb.getAvatarImgThumb(), 300, 300);
        }
    }
}
