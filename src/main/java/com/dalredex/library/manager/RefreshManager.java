/*
 * Supplies the header and bottom views of the refresh layout, each built from a Context;
 * C_PAGE_ALIAS gives implementations a constant name string.
 */
package com.dalredex.library.manager;

import android.content.Context;

import com.dalredex.library.third.refreshlayout.IBottomView;
import com.dalredex.library.third.refreshlayout.IHeaderView;

public interface RefreshManager {

    String C_PAGE_ALIAS = "RefreshManager";

    IHeaderView getHeaderView(Context context);
    IBottomView getBottomView(Context context);
}
