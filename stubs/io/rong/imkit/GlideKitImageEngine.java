// Stand-in for RongCloud IMKit's GlideKitImageEngine: loads portraits in the kit's screens with Glide
// (circle-cropped). The app overrides both methods.
package io.rong.imkit;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class GlideKitImageEngine {

    public void loadConversationPortrait(Context context, String url, ImageView imageView, Message message) {
        load(url, imageView);
    }

    public void loadConversationListPortrait(Context context, String url, ImageView imageView, Conversation conversation) {
        load(url, imageView);
    }

    private void load(String url, ImageView imageView) {
        Glide.with(imageView).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }
}
