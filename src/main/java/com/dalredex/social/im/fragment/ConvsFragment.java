package com.dalredex.social.im.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.dalredex.library.app.XApp;
import com.dalredex.library.app.XFragment;
import com.dalredex.library.inject.Layout;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.model.CUserBean;
import com.dalredex.library.rxbus.XEventBus;
import com.dalredex.library.rxbus.event.MessageUnreadChangeEvent;
import com.dalredex.library.rxbus.event.TabSwitchEvent;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.social.im.IMService;
import com.dalredex.social.im.R;
import com.dalredex.social.im.processor.PrivateMsgDataProcessor;
import com.dalredex.social.im.widget.ChatHeaderLayout;
import com.dalredex.social.im.widget.ConvsListEmptyLayout;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversationlist.ConversationListFragment;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;

/**
 * Conversations tab. It hosts the conversation list as a child fragment and shows the unread
 * badge.
 */
@Layout(layout = "frag_conversion")
public class ConvsFragment extends XFragment
{
    @VBind
    private TextView tvRedDotLeft;

    @Override
    public void onViewCreated(View root_view, @Nullable Bundle savedInstanceState)
    {
        // Set on the shared config before the list fragment is created, so the list uses it from
        // its first load.
        RongConfigCenter.conversationListConfig().setDataProcessor(new PrivateMsgDataProcessor());  //会话类型,根据需要过滤会话列表
        CustomConversationFragment fragment = makeConvFragment();
        fragment.setEmptyView(new ConvsListEmptyLayout(getContext()));
        FragmentManager fragmentManage = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManage.beginTransaction();
        fragmentTransaction.replace(R.id.mPageLayout, fragment);
        // Does not throw if state was already saved, but the transaction can then be lost.
        fragmentTransaction.commitAllowingStateLoss();

        // The check avoids a second registration when the view is created again.
        if (!XEventBus.getInstance().isRegistered(this))
        {
            XEventBus.getInstance().register(this);
        }
    }

    protected CustomConversationFragment makeConvFragment()
    {
        return new CustomConversationFragment();
    }

    @Override
    protected void onHiddenChanged()
    {
        isVisible();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        //断线重连
        IMService.getInstance().loginInIM();
    }

    @XClick(ids = "btnNotices")
    public void onNoticeClick(View view)
    {
        if (XVUtils.isFastClick())
            return;
        Bundle bundle = new Bundle();
        bundle.putString("extra_page_title", XVUtils.getString(R.string.label_notifications));
        // extra_user_id matches the target id passed to the route below.
        bundle.putString("extra_user_id", "admin");
        bundle.putInt("extra_type", 6);
        RouteUtils.routeToConversationActivity(mContext, Conversation.ConversationType.SYSTEM, "admin", bundle);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onMessageUnreadChangeEvent(MessageUnreadChangeEvent event)
    {
        if (null != event)
        {
            // Only type 2 events drive this badge; other types are ignored here.
            if (event.type == 2)
            {
                if (event.unreadCnt > 0)
                {
                    // A count of zero or below hides the badge instead of showing a number.
                    tvRedDotLeft.setText(event.unreadCnt + "");
                    tvRedDotLeft.setVisibility(View.VISIBLE);
                }
                else
                    tvRedDotLeft.setVisibility(View.GONE);

            }
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        if (XEventBus.getInstance().isRegistered(this))
        {
            XEventBus.getInstance().unregister(this);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregistering happens in both onDetach and onDestroy. The isRegistered check makes the
        // later call do nothing.
        if (XEventBus.getInstance().isRegistered(this))
        {
            XEventBus.getInstance().unregister(this);
        }
    }

    /**
     * List fragment with a search button and a header that depends on the cached user.
     */
    public static class CustomConversationFragment extends ConversationListFragment
    {
        private ChatHeaderLayout mTopLayout;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            View view = super.onCreateView(inflater, container, savedInstanceState);
            final View mSearchBtn = view.findViewById(R.id.btnSearch);
            // The layout may lack the search button, so the listener is attached only when it is
            // found.
            if (null != mSearchBtn)
            {
                mSearchBtn.setOnClickListener((View v) ->
                {
                    onSearchClick(v);
                });
            }
            mTopLayout = XVUtils.findViewById(view, R.id.mTopLayout);
            return view;
        }

        protected void onSearchClick(View view)
        {
            // Search switches tabs through the event bus instead of opening a screen from here.
            XEventBus.getInstance().post(new TabSwitchEvent(1));
        }

        @Override
        public void onViewCreated(View root_view, @Nullable Bundle savedInstanceState)
        {
            super.onViewCreated(root_view, savedInstanceState);
            // mTopLayout is found in onCreateView, and filling it waits until the parent has
            // finished its own setup.
            fillTopLayout(mTopLayout);
        }


        protected void fillTopLayout(ChatHeaderLayout topLayout)
        {
            CUserBean ub = XApp.getInstance().getCachedUser();
            // The header is hidden when no user is cached or the gold balance is zero or below.
            if (null == ub || ub.getGold() <= 0)
            {
                topLayout.setVisibility(View.GONE);
                return;
            }
            topLayout.fillData();
        }


    }

}
