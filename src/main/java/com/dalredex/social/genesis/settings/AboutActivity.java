/*
 * Shows the About screen: a title, the app version name prefixed with "V", and an options menu
 * whose delete-account action routes to the delete-account screen.
 */
package com.dalredex.social.genesis.settings;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.dalredex.library.app.XActivity;
import com.dalredex.library.inject.Layout;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.route.RouteX;
import com.dalredex.library.utils.PackageUtils;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.social.genesis.R;

/** 关于 */
@Layout(layout = "aty_about")
public class AboutActivity extends XActivity {
    private static final String MENU_RES_NAME = "menu_about";
    @VBind
    private TextView tvVersion;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu resource is looked up by name and type "menu" at runtime, not through a
        // generated R.menu constant.
        int menuResId = XVUtils.getResId(MENU_RES_NAME, "menu");
        getMenuInflater().inflate(menuResId, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuResId = item.getItemId();
        if (menuResId == R.id.action_del) {
            RouteX.getInstance().make(mContext)
                    .build("DeleteAccountActivity")
                    .navigation();
        }
        // The delete action does not consume the event; it still passes to the superclass after
        // navigation starts.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_about);
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        // The version name is shown with a leading "V" before the name returned by PackageUtils.
        tvVersion.setText("V" + PackageUtils.getVersionName());
    }
}
