/*
 * Manages three notification switches. The message-push switch is stored locally in a per-user
 * cache, while the visitors and likes switches are read from and written to the server. initUI
 * attaches the shared change listener first, then loads the saved states. A failed server update
 * flips its switch back without sending another request.
 */
package com.dalredex.social.genesis.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.dalredex.api.IClient;
import com.dalredex.api.response.BaseRes;
import com.dalredex.api.response.GetPushSettingsRes;
import com.dalredex.library.afinal.ACache;
import com.dalredex.library.app.XActivity;
import com.dalredex.library.app.XApp;
import com.dalredex.library.http.XHCallBack;
import com.dalredex.library.inject.Layout;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.model.CUserBean;
import com.dalredex.social.genesis.R;

import retrofit2.Call;

@Layout(layout = "aty_notice_settings")
public class NoticeSettingsActivity extends XActivity implements CompoundButton.OnCheckedChangeListener {
    @VBind
    private Switch sthMessage;
    @VBind
    private Switch sthVisitors;
    @VBind
    private Switch sthLikes;
    /**
     * A cache scoped to the current user's id. It stays null when no user is cached.
     */
    private ACache aCache;

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_notice_settings);
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        // The listener is attached before the initial states are set. So if setChecked below or
        // the server result changes a switch, onCheckedChanged runs and saves or sends that same
        // value.
        sthMessage.setOnCheckedChangeListener(this);
        sthVisitors.setOnCheckedChangeListener(this);
        sthLikes.setOnCheckedChangeListener(this);

        CUserBean currUserInfo = XApp.getInstance().getCachedUser();
        // With no cached user, no states are loaded and the server is not queried.
        if (currUserInfo == null)
            return;
        aCache = ACache.get(XApp.getInstance(), currUserInfo.getUserId());
        String isOpen = aCache.getAsString("cache_key_msg_push");
        // A missing cache entry counts as on, so only a stored "false" leaves message push
        // unchecked.
        sthMessage.setChecked(TextUtils.isEmpty(isOpen) || "true".equals(isOpen));
        //获取在线信息
        httpGetNoticeSettings();
    }

    /**
     * 获取在线设置信息
     */
    private void httpGetNoticeSettings() {
        IClient.getNoticeSettings().enqueue(new XHCallBack<GetPushSettingsRes>() {
            @Override
            public void onSuccess(Call<GetPushSettingsRes> call, GetPushSettingsRes res) {
                if (res == null || res.getResult() == null)
                    return;
                GetPushSettingsRes.PushSettingsBean settingsBean = res.getResult();
                // Any positive server value means on, and 0 or less means off.
                sthVisitors.setChecked(settingsBean.getVisitorsMsg() > 0);
                sthLikes.setChecked(settingsBean.getLikesMsg() > 0);
            }
        });
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        final int id = buttonView.getId();
        if (id == R.id.sthMessage) {
            aCache.put("cache_key_msg_push", isChecked ? "true" : "false");
        } else if (id == R.id.sthVisitors || id == R.id.sthLikes) {
            // The first argument picks the setting, 1 for visitors and 2 for likes, and the second
            // is 1 for on and 0 for off. Turning likes off sends (2, 0).
            IClient.setPushSettings(id == R.id.sthVisitors ? 1 : 2, isChecked ? 1 : 0)
                    .enqueue(new XHCallBack<BaseRes>() {
                        @Override
                        public void onSuccess(Call<BaseRes> call, BaseRes res) {

                        }

                        @Override
                        public void onError(BaseRes res, Call<BaseRes> call) {
                            // On failure the switch is flipped back with the listener detached,
                            // so the flip sends nothing (else a failing network flips it forever).
                            buttonView.setOnCheckedChangeListener(null);
                            buttonView.setChecked(!isChecked);
                            buttonView.setOnCheckedChangeListener(NoticeSettingsActivity.this);
                        }
                    });
        }
    }
}
