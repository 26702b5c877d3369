/*
 * Feeds a ViewPager a seemingly endless run of pages, one per PrivilegeBean, and the caller's
 * OnViewChangeListener builds each page's view. Positions wrap with position % pageSize, so the
 * pager cycles through the beans. With more than three beans, built views are kept in pagesArray,
 * one slot per bean, and reused for later positions.
 */
package com.dalredex.dating.billing.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.dalredex.dating.billing.model.PrivilegeBean;

public class PrivilegePageAdapter extends PagerAdapter {

    /**
     * One cached view per bean index; it is filled only when there are more than three beans.
     */
    private View pagesArray[];
    private PrivilegeBean[] privilegeBeans;
    private int pageSize;
    private OnViewChangeListener mListener;

    public PrivilegePageAdapter(PrivilegeBean[] privilegeBeans, OnViewChangeListener mListener) {
        this.privilegeBeans = privilegeBeans;
        this.mListener = mListener;
        // privilegeBeans must not be empty, since pageSize is the divisor of every position %
        // pageSize.
        pageSize = privilegeBeans.length;
        pagesArray = new View[pageSize];
    }


    @Override
    public int getCount() {
        // 设置成最大，使用户看不到边界
        return Integer.MAX_VALUE;
    }


    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as its key, so a view matches only its own
        // key.
        return view.equals(o);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // This only detaches the view; a copy cached in pagesArray stays and can be added again
        // later.
        container.removeView((View) object);
    }


    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View currentPage;
        // With at most three beans, a new view is built for every position and none is cached. For
        // example, position 7 shows bean 7 % 3 = 1.
        if (pageSize <= 3) {
            currentPage = mListener.onViewChanged(view, privilegeBeans[position % pageSize], position);
            view.addView(currentPage);
            return currentPage;
        } else if (position < pageSize) {
            if (pagesArray[position] == null) {
                pagesArray[position] = mListener.onViewChanged(view, privilegeBeans[position],
                        position);
            }
        } else if (position == pageSize) {
            // The first position past the end rebuilds slots 0 and pageSize - 3, both reported as
            // position 0, and shows slot 0; with 5 beans, position 5 rebuilds slots 0 and 2.
            pagesArray[0] = mListener
                    .onViewChanged(view, privilegeBeans[0], 0);
            pagesArray[pageSize - 3] = mListener
                    .onViewChanged(view, privilegeBeans[pageSize - 3], 0);
            view.addView(pagesArray[0]);
            return pagesArray[0];

        }
        // Later positions reuse the cached slot, e.g. position 13 with 5 beans uses slot 3; a slot
        // never built is returned as null and nothing is added.
        if (pagesArray[position % pageSize] != null)
            //如果View已经在之前添加到了一个父组件，则必须先remove，否则会抛出IllegalStateException。
            view.addView(pagesArray[position % pageSize]);
        return pagesArray[position % pageSize];
    }

    public interface OnViewChangeListener {
        View onViewChanged(ViewGroup view, PrivilegeBean coupon, int position);
    }

}
