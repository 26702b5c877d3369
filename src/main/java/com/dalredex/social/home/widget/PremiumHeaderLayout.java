/*
 * Shows three premium profiles side by side, one per PremiumItemLayout child view. The constructor
 * resolves the layout resource through RInject, inflates it into this frame, then binds the child
 * views with XInject. Callers must pass the Activity through setActivity before fillData. fillData
 * hands that Activity on to every item, and the items use it for their like and dislike actions.
 */
package com.dalredex.social.home.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalredex.api.model.ProfileBean;
import com.dalredex.api.response.GetProfileListRes;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XInject;
import com.dalredex.social.home.adapter.HomePremiumAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class PremiumHeaderLayout extends FrameLayout {

    protected Context mContext;
    private Activity mActivity;
    protected Call<GetProfileListRes> getPremiumCall;
    protected HomePremiumAdapter adapter;
    protected List<ProfileBean> premiumList = new ArrayList<>();
    @RBind
    private int lytPremiumHeader;
    @VBind
    private PremiumItemLayout pilOne;
    @VBind
    private PremiumItemLayout pilTwo;
    @VBind
    private PremiumItemLayout pilThree;

    public PremiumHeaderLayout(Context context) {
        this(context, null, -1);
    }

    public PremiumHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PremiumHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Runs before the layout id is read, since lytPremiumHeader is only filled in by this
        // injection.
        RInject.getInstance()
                .inject(this);
        int layoutId = lytPremiumHeader;
        LayoutInflater.from(context)
                .inflate(layoutId, this);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Binds the child item views only after inflation, when they exist inside this frame.
        XInject.getInstance().inject(this, this);
    }
    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }
    public void fillData(List<ProfileBean> premiumList){
        if (premiumList == null || premiumList.isEmpty()){
            return;
        }

        pilOne.setActivity(mActivity);
        pilTwo.setActivity(mActivity);
        pilThree.setActivity(mActivity);

        this.premiumList = premiumList;
        // Expects at least three profiles: the first three go to pilOne, pilTwo and pilThree in
        // that order, and a null or empty list leaves the items unchanged.
        pilOne.fillData(premiumList.get(0));
        pilTwo.fillData(premiumList.get(1));
        pilThree.fillData(premiumList.get(2));
    }
}
