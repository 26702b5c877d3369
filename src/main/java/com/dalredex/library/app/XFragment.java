/*
 * Base fragment that runs annotation injection, inflates the layout chosen through
 * setContentLayout, and then injects again against the inflated view. Back presses go through
 * BackPressedUtil. setUserVisibleHint and onHiddenChanged both update isVisible and then call one
 * no-argument hook, so subclasses can react to visibility in a single place.
 */
package com.dalredex.library.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.XInject;
import com.dalredex.library.listener.OnBackPressedListener;
import com.dalredex.library.utils.BackPressedUtil;

public abstract class XFragment extends Fragment implements View.OnClickListener, OnBackPressedListener {
    protected View contentView;
    public Activity mActivity;
    protected Context mContext;
    private int layoutId;

    protected boolean isVisible;

    protected boolean hasToolBar = true;//是否有标题栏，默认加载标题栏

    public void setHasToolBar(boolean hasToolBar) {
        this.hasToolBar = hasToolBar;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        // Both context fields are set at attach time, so they are available before onCreateView.
        this.mActivity = getActivity();
    }

    public void setContentLayout(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RInject.getInstance().inject(this);
        // This first pass targets the fragment alone; the pass after inflation also receives
        // contentView.
        XInject.getInstance().inject(this);

        // A value of -1 selects the Fragment default view instead of inflating a layout.
        if (-1 != layoutId) {
            contentView = inflater.inflate(layoutId, container, false);
        } else {
            contentView = super.onCreateView(inflater, container, savedInstanceState);
        }
        // When the default path was taken, contentView may be null here.
        XInject.getInstance().inject(this, contentView);

        return contentView;
    }

    public void invalidate(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onBackPressed() {//统一返回拦截的处理
        // Returns BackPressedUtil's result for this fragment, which tells the caller whether the
        // press was handled.
        return BackPressedUtil.handleBackPress(XFragment.this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the stored hint back rather than using the argument, then notifies subclasses.
        isVisible = getUserVisibleHint();
        onHiddenChanged();
    }

    /**
     * 替换隐藏时的调用
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // hidden is inverted so isVisible means shown, matching the meaning set in
        // setUserVisibleHint.
        isVisible = !hidden;
        onHiddenChanged();
    }

    protected void onHiddenChanged() {
    }
}
