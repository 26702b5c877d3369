/*
 * A compact variant of PremiumLayout that swaps in its own layout resource and builds the adapter
 * with its third argument set to true, leaving all other behaviour to the parent.
 */
package com.dalredex.social.home.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dalredex.library.inject.RBind;
import com.dalredex.social.home.adapter.HomePremiumAdapter;

public class PremiumMinLayout extends PremiumLayout {

    @RBind
    private int lytHomePremiumMin;

    public PremiumMinLayout(Context context) {
        this(context, null, -1);
    }

    public PremiumMinLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PremiumMinLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return lytHomePremiumMin;
    }

    /**
     * premiumList and mContext are already set by the parent when this runs from its constructor.
     */
    @Override
    protected void makeAdapter() {
        adapter = new HomePremiumAdapter(mContext, premiumList, true);
    }
}
