/*
 * Placeholder view that fills its parent when the conversation list is empty. Its constructor
 * injects the layout id, inflates the layout, then binds click handlers. Tapping the go button
 * posts a TabSwitchEvent on the app event bus for whichever screen listens for tab switches.
 */
package com.dalredex.social.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dalredex.api.model.VisitorBean;
import com.dalredex.api.response.GetVisitorsRes;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.inject.XInject;
import com.dalredex.library.rxbus.XEventBus;
import com.dalredex.library.rxbus.event.TabSwitchEvent;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.social.im.adapter.LikedAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class ConvsListEmptyLayout extends FrameLayout {

    private Context mContext;
    @RBind
    private int lytConvsEmpty;

    private LikedAdapter likedAdapter;
    protected List<VisitorBean> profilesList = new ArrayList<>();
    protected Call<GetVisitorsRes> getLikesCall;

    public ConvsListEmptyLayout(Context context) {
        this(context, null);
    }

    public ConvsListEmptyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ConvsListEmptyLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The layout id must be injected before inflation, and the click handlers can only be
        // bound by XInject after the views exist.
        RInject.getInstance().inject(this);
        setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        LayoutInflater.from(context).inflate(lytConvsEmpty, this);
        XInject.getInstance().inject(this,this);
        mContext = context;
    }

    @XClick(ids = "btnGo")
    public void onClick(View v){
        // Rapid repeated taps are ignored, so only one tab switch event is posted per click burst.
        if(XVUtils.isFastClick()){
            return;
        }
        XEventBus.getInstance().post(new TabSwitchEvent(1));
    }
}
