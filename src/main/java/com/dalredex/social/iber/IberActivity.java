/*
 * Entry screen whose only behaviour is click handling: the home indicator closes it, and the start
 * button routes to the destination registered as "GameActivity".
 */
package com.dalredex.social.iber;

import android.os.Bundle;
import android.view.View;

import com.dalredex.library.app.XActivity;
import com.dalredex.library.inject.Layout;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.route.RouteX;
import com.dalredex.library.utils.XVUtils;

@Layout(hasToolBar = false, layout = "aty_iber")
public class IberActivity extends XActivity {

    @Override
    protected void initUI(Bundle savedInstance) {
    }

    @Override
    @XClick(ids = {"ivHomeIndicate", "btnStart"})
    public void onClick(View v) {
        // Taps that XVUtils reports as too quick are ignored.
        if (XVUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.ivHomeIndicate) {
            finish();

        } else if (id == R.id.btnStart) {
            RouteX.getInstance().make(mContext).build("GameActivity").navigation();
        }
    }

    /**
     * These lifecycle overrides only delegate to the superclass.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
