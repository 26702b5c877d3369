// Stand-in for RongCloud IMKit's IPluginModule: a button of the input bar. onClick gets the
// conversation screen; a result it asked for comes back in onActivityResult.
package io.rong.imkit.conversation.extension.component.plugin;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public interface IPluginModule {
    String obtainTitle(Context context);

    void onClick(Fragment currentFragment, int index);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
