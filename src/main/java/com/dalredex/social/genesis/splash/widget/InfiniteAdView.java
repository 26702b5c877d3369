/*
 * Hosts a ViewPager that loops a supplied set of views as a carousel with scaled, faded
 * neighbours. The constructor resolves the layout id, inflates it and binds the pager, then wires
 * one InfiniteAdAdapter as both adapter and page listener over a list this view owns. setViewList
 * refills that shared list and jumps to a high starting page. next advances one page from the
 * adapter's recorded position.
 */
package com.dalredex.social.genesis.splash.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XInject;
import com.dalredex.social.genesis.splash.adapter.InfiniteAdAdapter;

import java.util.ArrayList;
import java.util.List;

public class InfiniteAdView extends RelativeLayout {
    @VBind
    private ViewPager mViewPager;
    @RBind
    private int layoutSplashAdCover;
    private List<View> mViewList = new ArrayList<>();
    private InfiniteAdAdapter mAdapter;
    private int currentPage = 0;
    public InfiniteAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before inflate because it supplies layoutSplashAdCover; the view injection
        // after inflate binds mViewPager, which init needs.
        RInject.getInstance().inject(this);
        inflate(context, layoutSplashAdCover, this);
        XInject.getInstance().inject(this, this);
        init();
    }

    private void init() {
        mAdapter = new InfiniteAdAdapter(mViewList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(mAdapter);
        // Keeps up to five pages on each side instantiated, so side previews already exist before
        // they scroll in.
        mViewPager.setOffscreenPageLimit(5);

        //当点击左右边界预览图时，也正常滚动
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mViewPager.dispatchTouchEvent(event);
            }
        });
        //设置一个较大的当前页，实现无限滚动
        currentPage = 0;
        // Starts at list size × 1000, which is 0 while the list is empty; setViewList moves there
        // once views are set. For example, 3 views give 3000, which maps to view 0 and leaves room
        // to scroll left.
        mViewPager.setCurrentItem(mViewList.size() * 1000);
    }

    /**
     * 设置显示图片
     */
    public void setViewList(List<View> viewList) {
        if (viewList == null) {
            return;
        }
        mViewList.clear();

        for (View v : viewList) {
            FrameLayout container = new FrameLayout(getContext());
            // Each wrapper starts at scale 0.83 and alpha 0.5, the resting state the adapter's
            // scroll animation uses for a page that is not current.
            container.setScaleX(0.83f);
            container.setScaleY(0.83f);
            container.setAlpha(0.5f);
            container.addView(v);
            mViewList.add(container);
        }
        mAdapter.notifyDataSetChanged();
        if (!mViewList.isEmpty()) {
            // Jumps without animation, so 4 views give page 4000, which is view 0; bringToFront
            // then draws that first view above its overlapping neighbours.
            mViewPager.setCurrentItem(mViewList.size() * 1000, false);
            mViewList.get(0).bringToFront();
        }
    }

    /**
     * 滚动到下一页
     */
    public void next() {
        if (mViewList == null || mViewList.isEmpty()) {
            return;
        }
        // Builds on the adapter's last selected raw position, so after a manual swipe the next
        // page follows what the user actually sees.
        currentPage = mAdapter.getCurrentPage() + 1;
        mViewPager.setCurrentItem(currentPage);
    }
}
