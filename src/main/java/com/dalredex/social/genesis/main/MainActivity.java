package com.dalredex.social.genesis.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.dalredex.api.IClient;
import com.dalredex.api.response.GetNoticesRes;
import com.dalredex.library.app.XActivity;
import com.dalredex.library.app.XApp;
import com.dalredex.library.constant.PushType;
import com.dalredex.library.constant.XExtras;
import com.dalredex.library.constant.XTabMenus;
import com.dalredex.library.constant.XTabs;
import com.dalredex.library.http.XHCallBack;
import com.dalredex.library.inject.Layout;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.manager.IMessageManager;
import com.dalredex.library.manager.IPaymentManager;
import com.dalredex.library.route.RouteM;
import com.dalredex.library.route.RouteX;
import com.dalredex.library.rxbus.XEventBus;
import com.dalredex.library.rxbus.event.MessageUnreadChangeEvent;
import com.dalredex.library.rxbus.event.MsgUpdateEvent;
import com.dalredex.library.rxbus.event.NetworkChangeEvent;
import com.dalredex.library.rxbus.event.OnIberNoticeEvent;
import com.dalredex.library.rxbus.event.OnMineNoticeEvent;
import com.dalredex.library.rxbus.event.OnMomentsNoticeEvent;
import com.dalredex.library.rxbus.event.TabSwitchEvent;
import com.dalredex.social.genesis.R;
import com.dalredex.social.genesis.main.widget.TabMenuLayout;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;

import retrofit2.Call;

/**
 * Main screen: a tab bar over one fragment container. Tabs are switched by hide/show, so each
 * fragment keeps its state and gets onHiddenChanged. Also keeps the tab badges up to date from bus
 * events and opens the page a notification points at.
 */
@Layout(layout = "aty_main")
public class MainActivity extends XActivity implements TabMenuLayout.OnTabItemClickListener {
    @VBind
    protected TabMenuLayout mTabMenuLayout;

    protected int currentMenuItem = 0;
    protected String currentPageStr;

    //由跳转参数指定的Tab与通知数据，onNewIntent时重新读取
    protected int targetMenuItem = 0;
    protected Bundle noticeBundle;

    /**
     * The tab screen goes without the tool bar; the tab pages have their own headers. Set here, not
     * by annotation: XInject applies the subclass's @Layout (hasToolBar defaults to true) last.
     */
    @Override
    public void setHasToolBar(boolean hasToolBar) {
        super.setHasToolBar(false);
    }

    @Override
    protected void getExtraData() {
        Bundle extras = getIntent() == null ? null : getIntent().getExtras();
        targetMenuItem = extras == null ? 0 : extras.getInt(XExtras.EXTRA_TARGET_MENU_ITEM, 0);
        noticeBundle = extras == null ? null : extras.getBundle(XExtras.EXTRA_NOTICE_BUNDLE_EXTRA);
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        if (!XEventBus.getInstance().isRegistered(this)) {
            XEventBus.getInstance().register(this);
        }
        if (mTabMenuLayout != null) {
            mTabMenuLayout.setOnTabItemClickListener(this);
        }

        switchPage(getPageName(targetMenuItem) != null ? targetMenuItem : XTabMenus.TAB_MENU_HOME);

        // A cold start through the launcher connects IM here; sign in and sign up do it themselves.
        if (XApp.getInstance().getCachedUser() != null) {
            IMessageManager messageManager = (IMessageManager) RouteM.get("MessageManagerImp");
            if (messageManager != null && !messageManager.isConnectedServer()) {
                messageManager.connectServer();
            }
            // Purchases the account owns, and stored ones never verified, go to the server again.
            IPaymentManager paymentManager = (IPaymentManager) RouteM.get("PaymentManagerImp");
            if (paymentManager != null) {
                paymentManager.checkNotConsumePurchase(mContext);
                paymentManager.checkLocalPurchase(mContext);
            }
        }

        openNoticePage(noticeBundle);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        getExtraData();
        if (getPageName(targetMenuItem) != null) {
            switchPage(targetMenuItem);
        }
        openNoticePage(noticeBundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (XApp.getInstance().getCachedUser() != null) {
            getFlirtMeCnt();
        }
    }

    @Override
    protected void onDestroy() {
        if (XEventBus.getInstance().isRegistered(this)) {
            XEventBus.getInstance().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Loads the count of users who flirted with me and shows it on the Iber tab.
     */
    protected void getFlirtMeCnt() {
        IClient.getFlirtMeCount().enqueue(new XHCallBack<GetNoticesRes>() {
            @Override
            public void onSuccess(Call<GetNoticesRes> call, GetNoticesRes res) {
                if (res != null && res.getResult() != null && mTabMenuLayout != null) {
                    mTabMenuLayout.showIberRed(res.getResult().getCount());
                }
            }
        });
    }

    /**
     * Tabs with a page (home, profile, message, moments) are switched; any other index is ignored.
     */
    @Override
    public void onTabItemClick(int tabIndex) {
        if (getPageName(tabIndex) != null) {
            switchPage(tabIndex);
        }
    }

    /**
     * Fragment route of a tab, or null when the tab has no page of its own.
     */
    protected String getPageName(int menuItem) {
        switch (menuItem) {
            case XTabMenus.TAB_MENU_HOME:
                return "HomeFragment";
            case XTabMenus.TAB_MENU_PROFILE:
                return "MineFragment";
            case XTabMenus.TAB_MENU_MESSAGE:
                return "ConversionFragment";
            case XTabMenus.TAB_MENU_MOMENTS:
                return "MomentsFragment";
            default:
                return null;
        }
    }

    /**
     * Shows the tab's fragment and hides the current one; a fragment already added is only shown.
     */
    protected void switchPage(int menuItem) {
        String page = getPageName(menuItem);
        if (page == null) {
            return;
        }
        if (!page.equals(currentPageStr)) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            RouteX.getInstance().make(fragmentManager)
                    .build(page, currentPageStr)
                    .navigation(R.id.mPageLayout, fragmentManager.beginTransaction(), true);
            currentPageStr = page;
        }
        currentMenuItem = menuItem;
        if (mTabMenuLayout != null) {
            mTabMenuLayout.setCurrentTab(menuItem);
        }
    }

    /**
     * Opens what a tapped notification points at, by the prefix of its uri, as the system message
     * rows do; any other uri shows the profile tab.
     */
    protected void openNoticePage(Bundle notice) {
        noticeBundle = null;
        String uri = notice == null ? null : notice.getString(XExtras.EXTRA_TARGET_URL);
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        if (uri.startsWith(PushType.PUSH_URI_VISITOR)) {
            openWithTab("RecordsActivity", XTabs.TAB_VIEWED_ME);
        } else if (uri.startsWith(PushType.PUSH_URI_LIKE_ME)) {
            openWithTab("RecordsActivity", XTabs.TAB_LIKED_ME);
        } else if (uri.startsWith(PushType.PUSH_URI_FLIRT)) {
            openWithTab("FlirtedActivity", XTabs.TAB_LIKED_ME);
        } else if (uri.startsWith(PushType.PUSH_URI_REPLY)) {
            RouteX.getInstance().make(mContext).build("CommentsActivity").navigation();
        } else {
            switchPage(XTabMenus.TAB_MENU_PROFILE);
        }
    }

    private void openWithTab(String page, int tab) {
        Bundle arg = new Bundle();
        arg.putInt(XExtras.EXTRA_TARGET_TAB, tab);
        RouteX.getInstance().make(mContext).build(page).with(arg).navigation();
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onTabSwitch(TabSwitchEvent event) {
        // The home sub-tab (browse) belongs to the home tab.
        int tab = event.tab == XTabs.TAB_HOME_BROWSE ? XTabMenus.TAB_MENU_HOME : event.tab;
        onTabItemClick(tab);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onNetworkChangeEvent(NetworkChangeEvent event) {
        if (event.isConnected && XApp.getInstance().getCachedUser() != null) {
            getFlirtMeCnt();
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onIberNoticeEvent(OnIberNoticeEvent event) {
        if (mTabMenuLayout != null) {
            mTabMenuLayout.showIberRed(event.newFlirtWithMeCnt);
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onMineNoticeEvent(OnMineNoticeEvent event) {
        if (mTabMenuLayout != null) {
            mTabMenuLayout.showMineRed(event.newLikeCnt + event.newVisitorCnt);
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onMomentsNoticeEvent(OnMomentsNoticeEvent event) {
        if (mTabMenuLayout != null) {
            mTabMenuLayout.showMomentsRed(event.newCommentCnt + event.newReplayCnt);
        }
    }

    /**
     * The event carries no data; the message badge follows MessageUnreadChangeEvent.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onMsgUpdateEvent(MsgUpdateEvent event) {
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onMessageUnreadChangeEvent(MessageUnreadChangeEvent event) {
        // Type 1 is the count over all conversations; type 2 (system only) drives the list's badge.
        if (event.type == MessageUnreadChangeEvent.MSG_TYPE_PRIVATE && mTabMenuLayout != null) {
            mTabMenuLayout.showMessageRed(event.unreadCnt);
        }
    }
}
