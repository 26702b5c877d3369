/*
 * Uses the shared billing screen with its own layout and no toolbar. It makes the status bar
 * translucent, and its purchase and home buttons ignore fast clicks before passing the click on or
 * closing.
 */
package net.evtelio.dating.billing;

import android.view.View;

import com.dalredex.dating.billing.BillingActivity;
import com.dalredex.library.inject.Layout;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.utils.StatusBarUtil;
import com.dalredex.library.utils.XVUtils;

@Layout(layout = "aty_billing", hasToolBar = false)
public class BillingActivityApp extends BillingActivity {

    @Override
    protected void setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
    }


    @Override
    @XClick(ids = {"btnPurchase1M", "btnPurchase3M", "btnPurchase6M", "btnPurchase12M"})
    public void onClick(View view) {
        // A click inside the fast-click window is dropped, so neither the base handler nor
        // subPurchase() runs for it.
        if (!XVUtils.isFastClick()) {
            super.onClick(view);
            subPurchase();
        }
    }

    @XClick(ids = "ivHomeIndicate")
    public void onHomeClick(View view) {
        if (XVUtils.isFastClick()) {
            return;
        }

        finish();
    }
}
