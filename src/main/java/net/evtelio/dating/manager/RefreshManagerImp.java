/*
 * Supplies the pull-to-refresh header and load-more footer views to the refresh layout library.
 * Each call creates a new view, and the header's prompt text comes from app string resources.
 */
package net.evtelio.dating.manager;

import android.content.Context;

import com.dalredex.library.manager.RefreshManager;
import com.dalredex.library.third.refreshlayout.Footer.LoadingView;
import com.dalredex.library.third.refreshlayout.IBottomView;
import com.dalredex.library.third.refreshlayout.IHeaderView;
import com.dalredex.library.third.refreshlayout.header.SinaRefreshView;
import com.dalredex.library.utils.XVUtils;

import net.evtelio.dating.R;

public class RefreshManagerImp implements RefreshManager {
    @Override
    public IHeaderView getHeaderView(Context context) {
        SinaRefreshView sinaRefreshView = new SinaRefreshView(context);
        // The three labels cover the pull-down, release-to-refresh and refreshing states, in that
        // order.
        sinaRefreshView.setPullDownStr(XVUtils.getString(R.string.label_pull_refresh));
        sinaRefreshView.setReleaseRefreshStr(XVUtils.getString(R.string.label_release_refresh));
        sinaRefreshView.setRefreshingStr(XVUtils.getString(R.string.label_is_refreshing));
        return sinaRefreshView;
    }

    @Override
    public IBottomView getBottomView(Context context) {
        // The footer keeps LoadingView's defaults, with no custom text.
        return new LoadingView(context);
    }
}
