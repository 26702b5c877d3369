/*
 * Sets up the shared region picker with the aty_region_picker layout, a location title and
 * coloured section headers 40 units high, and enables city picking. The content view hook is left
 * empty, and extra intent data is passed unchanged to the parent.
 */
package net.evtelio.dating;

import android.content.Intent;

import com.dalredex.library.app.XRegionActivity;
import com.dalredex.library.inject.Layout;
import com.dalredex.library.sortedrecycleview.TitleDecoration;
import com.dalredex.library.utils.XVUtils;

@Layout(layout = "aty_region_picker")
public class XRegionActivityApp extends XRegionActivity {

    @Override
    protected void onExtraDataGot(Intent data) {
        super.onExtraDataGot(data);
    }

    @Override
    protected void initContentView() {

    }

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_location);
    }

    @Override
    protected TitleDecoration.TitleAttributes initTitleDecoration() {
        TitleDecoration.TitleAttributes attributes = new TitleDecoration.TitleAttributes(mContext);
        // The setters chain on one attributes object, so the instance returned below carries all
        // three settings.
        attributes.setBackgroundColor(XVUtils.getColor(R.color.color_mcc_bg))
                .setTextColor(XVUtils.getColor(R.color.colorAccent))
                .setItemHeight(40);
        return attributes;
    }

    @Override
    protected boolean canPickCity() {
        return true;
    }
}
