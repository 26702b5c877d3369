/*
 * Pull-to-refresh and load-more layout built on TwinklingRefreshLayout. Its header and footer come
 * from a RefreshManager found through the RouteM registry, or are the two built-in views when no
 * manager is registered. The parent's onStartRefresh and onStartLoadMore hooks are forwarded to
 * one OnRefreshListener.
 */
package com.dalredex.library.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dalredex.library.manager.RefreshManager;
import com.dalredex.library.route.RouteM;
import com.dalredex.library.third.refreshlayout.Footer.LoadingView;
import com.dalredex.library.third.refreshlayout.TwinklingRefreshLayout;
import com.dalredex.library.third.refreshlayout.header.SinaRefreshView;

/**
 * Pull-to-refresh / load-more layout. Header and footer come from the app's RefreshManager route
 * when one is registered, otherwise the default SinaRefreshView and LoadingView are used.
 */
public class XRefresh extends TwinklingRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    private OnRefreshListener refreshListener;

    public XRefresh(Context context) {
        this(context, null);
    }

    public XRefresh(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRefresh(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In the layout editor the registry is not queried, so the preview always shows the
        // default header and footer.
        Object manager = isInEditMode() ? null : RouteM.get(RefreshManager.C_PAGE_ALIAS);
        // The instanceof test also covers a null result or an object of another type; both fall
        // back to the defaults.
        if (manager instanceof RefreshManager) {
            setHeaderView(((RefreshManager) manager).getHeaderView(context));
            setBottomView(((RefreshManager) manager).getBottomView(context));
        } else {
            setHeaderView(new SinaRefreshView(context));
            setBottomView(new LoadingView(context));
        }
    }

    public void setRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    protected void onStartRefresh() {
        // With no listener set, a refresh starts but nothing is notified.
        if (refreshListener != null) refreshListener.onRefresh();
    }

    @Override
    protected void onStartLoadMore() {
        // Load-more is forwarded the same way. A missing listener leaves the gesture running with
        // no callback.
        if (refreshListener != null) refreshListener.onLoadMore();
    }
}
