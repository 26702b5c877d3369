// Stand-in for RongCloud IMKit's ImagePlugin: picks an image and sends it as an ImageMessage.
package io.rong.imkit.conversation.extension.component.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import io.rong.imkit.conversation.ConversationFragment;
import io.rong.message.ImageMessage;

public class ImagePlugin implements IPluginModule {
    private ConversationFragment mFragment;

    public ImagePlugin() {
    }

    @Override
    public String obtainTitle(Context context) {
        return "Image";
    }

    @Override
    public void onClick(Fragment currentFragment, int index) {
        if (!(currentFragment instanceof ConversationFragment)) {
            return;
        }
        mFragment = (ConversationFragment) currentFragment;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        mFragment.startActivityForPluginResult(intent, index);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null || mFragment == null) {
            return;
        }
        Uri uri = data.getData();
        mFragment.sendContent(ImageMessage.obtain(uri, uri));
    }
}
