/*
 * Shows a horizontal strip of premium profiles in a RecyclerView and opens the premium screen from
 * its btnMore button. The constructor injects resources, inflates the layout chosen by
 * getLayoutId, binds views, builds the adapter through makeAdapter over the shared premiumList,
 * and registers this view on XEventBus if it is not yet registered. Subclasses change the layout
 * and the adapter through these two overridable hooks. fillData later refills premiumList and
 * notifies the adapter.
 */
package com.dalredex.social.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalredex.api.model.ProfileBean;
import com.dalredex.api.response.GetProfileListRes;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.inject.XInject;
import com.dalredex.library.route.RouteX;
import com.dalredex.library.rxbus.XEventBus;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.social.home.adapter.HomePremiumAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class PremiumLayout extends FrameLayout {

    protected Context mContext;
    protected Call<GetProfileListRes> getPremiumCall;
    protected HomePremiumAdapter adapter;
    protected List<ProfileBean> premiumList = new ArrayList<>();
    private String latitude = "0.00",longitude = "0.00";
    @RBind
    private int lytHomePremium;
    @VBind
    protected ViewGroup mRootViewLayout;
    @VBind
    protected RecyclerView rvPremium;

    public PremiumLayout(Context context) {
        this(context, null, -1);
    }

    public PremiumLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PremiumLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        RInject.getInstance()
                .inject(this);
        // getLayoutId is called from inside this constructor, so an override runs before the
        // subclass constructor body and may only rely on fields already set at this point, such as
        // those filled by RInject above.
        int layoutId = getLayoutId();
        LayoutInflater.from(context)
                .inflate(layoutId, this);
        XInject.getInstance().inject(this, this);

        initUI(context);
        // The check keeps a second register call from being made for the same instance.
        if (!XEventBus.getInstance().isRegistered(this)){
            XEventBus.getInstance().register(this);
        }
    }

    protected int getLayoutId(){
        return lytHomePremium;
    }

    private void initUI(Context mContext) {
        this.mContext = mContext;

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvPremium.setLayoutManager(layoutManager);

        // mContext must be set before makeAdapter, since both versions of makeAdapter pass it to
        // the adapter.
        makeAdapter();

        rvPremium.setAdapter(adapter);

    }

    public void setGps(String lat, String lng){
        this.latitude = lat;
        this.longitude = lng;
    }

    protected void makeAdapter(){
        adapter = new HomePremiumAdapter(mContext, premiumList, false);
    }

    @XClick(ids = "btnMore")
    public void onClick(View v) {
        if (XVUtils.isFastClick()) {
            return;
        }
        RouteX.getInstance()
                .make(mContext)
                .build("PremiumActivity")
                .navigation();
    }

    public void fillData(List<ProfileBean> mList) {
        // Hides the whole section for a null or empty list.
        mRootViewLayout.setVisibility(mList == null || mList.isEmpty() ? GONE : VISIBLE);

        // The list is refilled in place rather than reassigned, because premiumList is the object
        // handed to the adapter in makeAdapter.
        premiumList.clear();
        if (mList != null) {
            premiumList.addAll(mList);
        }
        adapter.notifyDataSetChanged();
    }

    public void cancelHttpRequest() {
        // Does nothing when no request is held.
        if (getPremiumCall != null) {
            getPremiumCall.cancel();
        }
    }
}
