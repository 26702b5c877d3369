/*
 * Pairs a tab title with the Fragment shown as its page. The title is given either directly or as
 * a string resource id resolved through XVUtils.getString.
 */
package com.dalredex.library.model;

import androidx.fragment.app.Fragment;

import com.dalredex.library.utils.XVUtils;

public class SubTabBean {
    public String title;
    public Fragment pageFragment;

    public SubTabBean(String title, Fragment pageFragment) {
        this.title = title;
        this.pageFragment = pageFragment;
    }

    /**
     * Delegates to the String constructor, so both constructors set the same two fields.
     */
    public SubTabBean(int strRes, Fragment pageFragment) {
        this(XVUtils.getString(strRes), pageFragment);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Fragment getPageFragment() {
        return pageFragment;
    }

    public void setPageFragment(Fragment pageFragment) {
        this.pageFragment = pageFragment;
    }
}
