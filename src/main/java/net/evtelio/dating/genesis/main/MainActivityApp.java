/*
 * Extends the shared main screen with app-specific behaviour. After the base UI is built, it
 * prompts for location until a per-user cached flag reads something other than empty or "false",
 * and it reports the app version as the user agent. It reroutes tab clicks so that tab 2 opens a
 * separate screen instead of switching tabs. It also fetches a count that badges that tab and
 * rebroadcasts it on the event bus. The subscriber methods only delegate to the base class, each
 * annotated for main-thread delivery.
 */
package net.evtelio.dating.genesis.main;

import android.os.Bundle;
import android.text.TextUtils;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.dalredex.api.IClient;
import com.dalredex.api.response.BaseRes;
import com.dalredex.api.response.GetNoticesRes;
import com.dalredex.library.afinal.ACache;
import com.dalredex.library.app.XApp;
import com.dalredex.library.http.XHCallBack;
import com.dalredex.library.inject.Layout;
import com.dalredex.library.model.CUserBean;
import com.dalredex.library.route.RouteX;
import com.dalredex.library.rxbus.XEventBus;
import com.dalredex.library.rxbus.event.MessageUnreadChangeEvent;
import com.dalredex.library.rxbus.event.MsgUpdateEvent;
import com.dalredex.library.rxbus.event.NetworkChangeEvent;
import com.dalredex.library.rxbus.event.OnIberNoticeEvent;
import com.dalredex.library.rxbus.event.OnMineNoticeEvent;
import com.dalredex.library.rxbus.event.OnMomentsNoticeEvent;
import com.dalredex.library.rxbus.event.TabSwitchEvent;
import com.dalredex.library.utils.PackageUtils;
import com.dalredex.social.genesis.main.MainActivity;

import net.evtelio.dating.dialog.LocationDialog;

import retrofit2.Call;

@Layout(layout = "aty_main")
public class MainActivityApp extends MainActivity {

    @Override
    protected void initUI(Bundle savedInstanceState) {
        // Base setup runs before the early return below, so a missing cached user skips only the
        // location prompt and the user-agent report.
        super.initUI(savedInstanceState);

        CUserBean user = XApp.getInstance().getCachedUser();
        if (user == null) {
            return;
        }

        // The cache is opened under the user's id, so the location flag is tracked separately for
        // each account on the device.
        ACache cache = ACache.get(XApp.getInstance(), user.getUserId());
        String got = cache.getAsString("cache_key_location_got");

        // The dialog shows when the flag is absent, empty, or exactly "false"; any other stored
        // value, such as "true", suppresses it.
        if (TextUtils.isEmpty(got) || got.equals("false")) {
            LocationDialog.newInstance().show(getSupportFragmentManager(), "LocationDialog");
        }

        // Version name "x" and version code 7 give "x(7)".
        String userAgent = PackageUtils.getVersionName() + "(" + PackageUtils.getVersionCode() + ")";
        // Sent asynchronously; nothing in this method reads the response.
        IClient.updateUserAgent(userAgent).enqueue(new XHCallBack<BaseRes>() {
            @Override
            public void onSuccess(Call<BaseRes> call, BaseRes res) {

            }
        });
    }

    @Override
    protected void getFlirtMeCnt() {
        // Asynchronous request whose single result drives both the tab badge and a bus event.
        IClient.getFlirtMeCount()
                .enqueue(new XHCallBack<GetNoticesRes>() {
                    @Override
                    public void onSuccess(Call<GetNoticesRes> call, GetNoticesRes res) {
                        // When the response or its result is null, neither the badge nor the event
                        // is updated.
                        if (res != null && res.getResult() != null) {
                            mTabMenuLayout.showIberRed(res.getResult().getCount());
                            // Posting the same count lets other subscribers to OnIberNoticeEvent
                            // update from this one fetch.
                            XEventBus.getInstance().post(new OnIberNoticeEvent(res.getResult().getCount()));
                        }
                    }
                });
    }

    @Override
    public void onTabItemClick(int tabIndex) {
        // Tabs 1, 3, 4 and 6 keep the base behaviour, tab 2 navigates by route name to
        // IberActivity, and any other index is ignored.
        switch (tabIndex) {
            case 1:
            case 4:
            case 6:
            case 3:
                super.onTabItemClick(tabIndex);
                break;

            case 2:
                RouteX.getInstance().make(mContext)
                        .build("IberActivity")
                        .navigation();
                break;
        }
    }

    /**
     * Each override below only delegates to the base class; the annotation asks the bus to deliver
     * the event on the main thread.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    @Override
    public void onTabSwitch(TabSwitchEvent event) {
        super.onTabSwitch(event);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    @Override
    public void onNetworkChangeEvent(NetworkChangeEvent event) {
        super.onNetworkChangeEvent(event);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    @Override
    public void onIberNoticeEvent(OnIberNoticeEvent event) {
        super.onIberNoticeEvent(event);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    @Override
    public void onMineNoticeEvent(OnMineNoticeEvent event) {
        super.onMineNoticeEvent(event);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    @Override
    public void onMomentsNoticeEvent(OnMomentsNoticeEvent event) {
        super.onMomentsNoticeEvent(event);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    @Override
    public void onMsgUpdateEvent(MsgUpdateEvent event) {
        super.onMsgUpdateEvent(event);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    @Override
    public void onMessageUnreadChangeEvent(MessageUnreadChangeEvent event) {
        super.onMessageUnreadChangeEvent(event);
    }
}
