/*
 * Pages a fixed list of views through a ViewPager as an endless loop and animates them while
 * swiping. The page count is huge, and each position maps to a view by position modulo list size.
 * The same object listens to page changes, records the selected raw position and scales and fades
 * the outgoing and incoming views.
 */
package com.dalredex.social.genesis.splash.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class InfiniteAdAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    private List<View> mViewList;
    private int currentPage;

    public int getCurrentPage() {
        return currentPage;
    }

    public InfiniteAdAdapter(List<View> views) {
        mViewList = views;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        try {
            // destroyItem never removes views, so a view may already be attached; addView then
            // throws, the exception is dropped, and the same view is returned.
            container.addView(mViewList.get(position % mViewList.size()));
        } catch (Exception e) {
        }
        return mViewList.get(position % mViewList.size());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // do nothing
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE; //设置成最大，使用户看不到边界
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        position %= mViewList.size(); //不然会抱数组越界异常
        if (mViewList.size() > 0 && position < mViewList.size()) {
            // At offset 0.5 the current view shrinks to scale 0.915 and alpha 0.75 while the next
            // rises from 0.83 and 0.5 to those same values; at offset 1 they would reach 0.83/0.5
            // and 1/1.
            mViewList.get(position).setScaleX(1 - 0.17f * positionOffset);
            mViewList.get(position).setScaleY(1 - 0.17f * positionOffset);
            mViewList.get(position).setAlpha(1 - 0.5f * positionOffset);

            if (position < mViewList.size() - 1) {
                mViewList.get(position + 1).setScaleX(0.83f + 0.17f * positionOffset);
                mViewList.get(position + 1).setScaleY(0.83f + 0.17f * positionOffset);
                mViewList.get(position + 1).setAlpha(0.5f + 0.5f * positionOffset);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Stores the raw position, such as 3001, not the list index; InfiniteAdView.next adds one
        // to it.
        currentPage = position;
    }
}
