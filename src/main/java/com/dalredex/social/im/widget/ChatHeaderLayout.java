/*
 * Header view for the chat list showing a horizontal strip of users from the like-me request. Its
 * constructor injects the layout id, inflates it, injects views and click handlers, then wires the
 * RecyclerView to a LikedAdapter that shares profilesList. fillData fetches the first page of up
 * to 20 entries and replaces the list. The root view is hidden when the list is empty. The go
 * button opens the records screen.
 */
package com.dalredex.social.im.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalredex.api.IClient;
import com.dalredex.api.model.VisitorBean;
import com.dalredex.api.response.BaseRes;
import com.dalredex.api.response.GetVisitorsRes;
import com.dalredex.library.http.XHCallBack;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.inject.XInject;
import com.dalredex.library.route.RouteX;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.social.im.adapter.LikedAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class ChatHeaderLayout extends FrameLayout {

    private Context mContext;
    /**
     * Set by RInject.inject in the constructor, which must run before inflate reads this id.
     */
    @RBind
    private int lytChatHeader;

    @VBind
    private ViewGroup lnlRootView;
    @VBind
    private RecyclerView mRecyclerView;

    private LikedAdapter likedAdapter;
    protected List<VisitorBean> profilesList = new ArrayList<>();
    protected Call<GetVisitorsRes> getLikesCall;

    public ChatHeaderLayout(Context context) {
        this(context, null);
    }

    public ChatHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ChatHeaderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The order matters. The layout id must be injected before inflation, and views can only
        // be bound by XInject after inflation. mContext must also be set before initUI uses it.
        RInject.getInstance().inject(this);
        setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        LayoutInflater.from(context).inflate(lytChatHeader, this);
        XInject.getInstance().inject(this,this);
        mContext = context;
        initUI();
    }

    private void initUI() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter is given the profilesList instance itself, so changes to that list show
        // after notifyDataSetChanged.
        likedAdapter = new LikedAdapter(mContext, profilesList);
        mRecyclerView.setAdapter(likedAdapter);
    }


    public void fillData(){
        httpGetLikedList();
    }

    private void httpGetLikedList() {
        // Only page 1 is requested, so each fillData call replaces the content rather than
        // appending.
        int page = 1;
        getLikesCall        = IClient.getLikeMeList(page, 20);
        getLikesCall.enqueue(new XHCallBack<GetVisitorsRes>() {
            @Override
            public void onSuccess(Call<GetVisitorsRes> call, GetVisitorsRes getLikeMeRes) {
                profilesList.clear();
                // A null response or a null or empty result leaves the list cleared, which hides
                // the root view below.
                if(getLikeMeRes != null && getLikeMeRes.getResult() != null && !getLikeMeRes.getResult().isEmpty()){
                    profilesList.addAll(getLikeMeRes.getResult());
                }
                likedAdapter.notifyDataSetChanged();
                lnlRootView.setVisibility(profilesList.isEmpty() ? GONE : VISIBLE);
            }

            @Override
            public void onError(BaseRes errRes) {

            }

        });
    }
    
    @XClick(ids = "btnGo")
    public void onClick(View v){
        // Rapid repeated taps are ignored.
        if(XVUtils.isFastClick()){
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("extra_target_tab",7);
        // The target screen is resolved by route name, and the tab is passed as an int extra.
        RouteX.getInstance().make(mContext).build("RecordsActivity").with(bundle).navigation();
    }
}
