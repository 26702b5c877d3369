// Stand-in for RongCloud IMKit's FilePlugin: picks any file and sends it as a FileMessage.
package io.rong.imkit.conversation.extension.component.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import io.rong.imkit.conversation.ConversationFragment;
import io.rong.message.FileMessage;

public class FilePlugin implements IPluginModule {
    private ConversationFragment mFragment;

    @Override
    public String obtainTitle(Context context) {
        return "File";
    }

    @Override
    public void onClick(Fragment currentFragment, int index) {
        if (!(currentFragment instanceof ConversationFragment)) {
            return;
        }
        mFragment = (ConversationFragment) currentFragment;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
        mFragment.startActivityForPluginResult(intent, index);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null || mFragment == null) {
            return;
        }
        mFragment.sendContent(FileMessage.obtain(data.getData()));
    }
}
