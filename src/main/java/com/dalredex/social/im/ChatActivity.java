/*
 * Hosts a chat screen. The conversation target and type are read from the launch intent, and
 * ChatFragment is placed in the page layout. For private chats, the partner's profile is fetched
 * and a mask over the input area is shown or hidden. The mask's state depends on the current
 * user's gold, whether the partner was blocked, the direction of past messages and the partner's
 * VIP flag. The more-menu dialog calls back into this activity to view, report, delete or
 * block/unblock. The first back press per user shows a rate-us prompt instead of leaving.
 */
package com.dalredex.social.im;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalredex.api.IClient;
import com.dalredex.api.model.ProfileBean;
import com.dalredex.api.response.BaseRes;
import com.dalredex.api.response.GetProfileRes;
import com.dalredex.library.afinal.ACache;
import com.dalredex.library.app.XActivity;
import com.dalredex.library.app.XApp;
import com.dalredex.library.dialog.CustomProgressDialog;
import com.dalredex.library.dialog.XAlertDialog;
import com.dalredex.library.http.XHCallBack;
import com.dalredex.library.inject.Layout;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.listener.OnReportUserListener;
import com.dalredex.library.model.CUserBean;
import com.dalredex.library.route.RouteX;
import com.dalredex.library.rxbus.XEventBus;
import com.dalredex.library.utils.AppUtils;
import com.dalredex.library.utils.XToast;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.social.im.dialog.ChatMoreDialog;
import com.dalredex.social.im.fragment.ChatFragment;

import io.rong.imkit.IMCenter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;

import retrofit2.Call;

/**
 * 会话页面
 */
@Layout(layout = "aty_chat")
public class ChatActivity extends XActivity implements ChatMoreDialog.OnMenuClickListener {
    /**
     * The menu resource is resolved by name at runtime rather than through a direct R reference.
     */
    private static final String MENU_RES_NAME = "menuChat";
    /**
     * These values are passed to ConversationType.setValue, so they must match the IM library's
     * type codes.
     */
    public static final int CHAT_TYPE_PRI = 1;//私聊
    public static final int CHAT_TYPE_SYS = 6;//系统消息

    @VBind
    private ViewGroup mPageLayout;
    @VBind
    private View vMask;
    @VBind
    private LinearLayout mPromptLayout;
    @VBind
    private TextView tvPrompt;

    protected ChatFragment chatFragment;
    protected Conversation.ConversationType mConversationType;

    private Call<GetProfileRes> getProfileCall;
    protected ProfileBean mProfileBean;

    private String profileId;
    protected int chatType;
    private String title;        //会话名字
    /**
     * Set from error code 1000 on the profile fetch, and flipped by block/unblock results. It is
     * read by the more dialog and by the mask tap.
     */
    private boolean isBlockedByMe = false;//blocked by me
    /**
     * Both flags are set from message history and never cleared, so once true they stay true for
     * this activity.
     */
    private boolean isReceived = false;
    private boolean isSent = false;
    private CustomProgressDialog progressDialog;
    /**
     * Stored in a per-user cache, so each user's rate-us prompt triggers once.
     */
    private static final String CACHE_KEY_MSG_TIMES = "cache_key_msg_times";


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        int menuElement = XVUtils.getResId(MENU_RES_NAME, "menu");
        getMenuInflater().inflate(menuElement, menu);
        return true;

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The more item is shown only for private chats, so system conversations have no
        // view/report/block menu.
        MenuItem item = menu.findItem(R.id.action_more);
        item.setVisible(false);
        item.setVisible(Conversation.ConversationType.PRIVATE.getValue() == chatType);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_more) {
            showMoreDialog();
        }

        // The super call runs even when the item was handled here.
        return super.onOptionsItemSelected(item);
    }

    protected void showMoreDialog() {
        ChatMoreDialog chatMoreDialog;
        Bundle args = new Bundle();
        args.putBoolean("extra_is_block_by_me", isBlockedByMe);
        chatMoreDialog = ChatMoreDialog.newInstance(args);
        chatMoreDialog.setOnMenuClick(this);
        chatMoreDialog.show(getSupportFragmentManager(), "ChatMoreDialog");

    }

    @Override
    protected void getExtraData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // These intent extras carry the target id and type-name strings.
        profileId = intent.getStringExtra("targetId");
        String mType = intent.getStringExtra("ConversationType");
        // A missing type defaults to private; any other type name is treated as a system
        // conversation.
        if (TextUtils.isEmpty(mType)) {
            mType = Conversation.ConversationType.PRIVATE.getName();
        }
        if (mType.equals(Conversation.ConversationType.PRIVATE.getName())) {
            chatType = CHAT_TYPE_PRI;
        } else {
            chatType = CHAT_TYPE_SYS;
        }

        mConversationType = Conversation.ConversationType.setValue(chatType);

        if (intent.getExtras() == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (chatType == 0) {
            chatType = extras.getInt("extra_type", CHAT_TYPE_PRI);
            mConversationType = Conversation.ConversationType.setValue(chatType);
        }
        // Falls back to this activity's own extra when the target id was not supplied.
        if (TextUtils.isEmpty(profileId)) {
            profileId = extras.getString("extra_user_id");
        }
        title = extras.getString("extra_page_title");

        // Menu visibility depends on chatType, which is only known now, so the menu is rebuilt.
        invalidateOptionsMenu();
    }

    @Override
    protected void initTopBar() {
        // With no title extra, the default title stays until a fetched profile supplies the user
        // name.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        setCenterTitle(title);
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        // The fragment must be built before the transaction replaces the page content with it.
        makeChatFragment();
        FragmentManager childFragmentManager = getSupportFragmentManager();
        FragmentTransaction childTransaction = childFragmentManager.beginTransaction();
        childTransaction.replace(R.id.mPageLayout, chatFragment);
        // Allowing state loss avoids an exception if the activity's state was already saved.
        childTransaction.commitAllowingStateLoss();
        // System chats have no mask. Private chats start masked until the profile and history
        // checks clear it.
        if (mConversationType == Conversation.ConversationType.SYSTEM) {
            vMask.setVisibility(View.GONE);
        } else {
            vMask.setVisibility(View.VISIBLE);
        }
        int padding = 0;
        if (mConversationType == Conversation.ConversationType.SYSTEM) {
            // System chats get 60 px bottom padding and skip the profile fetch, since they have no
            // partner profile.
            padding = 60;
        } else {
            httpGetProfile();
        }
        mPageLayout.setPadding(0, 0, 0, padding);
        progressDialog = new CustomProgressDialog(mContext);
        // Guarded so a repeat call cannot register twice.
        if (!XEventBus.getInstance().isRegistered(this)) {
            XEventBus.getInstance().register(this);
        }
    }

    /**
     * Subclasses can override this to supply a different fragment, as long as chatFragment is set.
     */
    protected void makeChatFragment() {
        chatFragment = new ChatFragment(mConversationType);
    }

    private void httpGetProfile() {
        CUserBean mUser = XApp.getInstance().getCachedUser();
        // The fetch needs both a logged-in user and a target id. Without them the mask stays as
        // set in initUI.
        if (mUser != null && !TextUtils.isEmpty(profileId)) {
            // Kept in a field so onDestroy can cancel it if the screen closes first.
            getProfileCall = IClient.getUserVipStatus(profileId);
            getProfileCall.enqueue(new XHCallBack<GetProfileRes>() {
                @Override
                public void onSuccess(Call<GetProfileRes> call, GetProfileRes response) {
                    if (response == null || response.getResult() == null) {
                        return;
                    }

                    mProfileBean = response.getResult();
                    // Shows the partner's name, then reevaluates the mask with the new profile.
                    onProfileGot();
                    dillWithError();
                }

                @Override
                public void onError(BaseRes responseError) {

                    // Only errors that carry a message change state. Code 1000 marks the partner
                    // as blocked by this user; any other such error clears the flag.
                    if (responseError != null && !TextUtils.isEmpty(responseError.getMsg())) {
                        vMask.setVisibility(View.VISIBLE);
                        isBlockedByMe = responseError.getCode() == 1000L;
                    }
                }
            });
        }
    }

    protected void onProfileGot() {
        setCenterTitle(mProfileBean.getUserName());
    }

    private void dillWithError() {
        CUserBean mUser = XApp.getInstance().getCachedUser();
        // This needs a cached user and a loaded profile, so it does nothing before the profile
        // fetch succeeds.
        if (mUser != null && mProfileBean != null) {
            // Users with any gold skip the history check entirely and get the mask removed.
            if (mUser.getGold() > 0) {
                vMask.setVisibility(View.GONE);
                return;
            }
            // Loads up to 100 messages of this private conversation to see who has written.
            RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, profileId, -1, 100, new RongIMClient.ResultCallback<List<Message>>() {
                @Override
                public void onSuccess(List<Message> messages) {
                    if (messages == null || messages.isEmpty()) {
                        return;
                    }
                    for (Message msg : messages) {

                        Message.MessageDirection direction = msg.getMessageDirection();
                        if (direction == Message.MessageDirection.RECEIVE) {
                            isReceived = true;
                        }
                        if (direction == Message.MessageDirection.SEND) {
                            isSent = true;
                        }
                    }
                    // The mask is lifted when both sides have written, or when the partner wrote
                    // and is VIP. Example: only received messages from a non-VIP partner leaves it
                    // shown.
                    if ((isReceived && isSent) || (isReceived && mProfileBean.getIsVip() > 0)) {
                        vMask.setVisibility(View.GONE);
                    } else {
                        vMask.setVisibility(View.VISIBLE);

                    }
                }

                // On a history error the mask keeps its current state.
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onViewProfile() {
        Bundle args = new Bundle();
        // Without a loaded profile, a minimal bean is built from the target id and page title so
        // the profile screen can still open.
        if (mProfileBean == null) {
            ProfileBean mBean = new ProfileBean();
            mBean.setUserId(profileId);
            mBean.setUserName(title);
            args.putSerializable("extra_profile_bean", mBean);
        } else {
            args.putSerializable("extra_profile_bean", mProfileBean);
        }
        RouteX.getInstance().make(mContext)
                .build("ProfileActivity")
                .with(args)
                .navigation();
    }

    @Override
    public void onDelete() {
        XAlertDialog deleteDialog = new XAlertDialog(mContext);
        deleteDialog.builder()
                .setCanceledOnTouchOutside(true)
                .setMsg(R.string.tips_delete_conversion)
                .setNegativeButton(R.string.label_cancel, v -> deleteDialog.dismiss())
                .setPositiveButton(R.string.label_delete, v -> {
                    doDeleteConversion();
                    deleteDialog.dismiss();
                }).show();
    }

    private void doDeleteConversion() {
        if (TextUtils.isEmpty(profileId))
            return;
        // The activity closes only when the IM library reports that the conversation was removed.
        IMCenter.getInstance().removeConversation(mConversationType, profileId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean)
                    finish();
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
    }

    @Override
    public void onReport() {
        Bundle args = new Bundle();
        // A minimal bean is always built from id and title here, even when a full profile is
        // loaded.
        ProfileBean mBean = new ProfileBean();
        mBean.setUserId(profileId);
        mBean.setUserName(title);
        args.putSerializable("extra_profile_bean", mBean);
        RouteX.getInstance().make(mContext)
                .build("ReportActivity")
                .with(args)
                .navigation();
    }

    @Override
    public void onBlock() {
        // One menu entry toggles block state; the current flag decides which request runs.
        if (isBlockedByMe) {
            AppUtils.doUnblockUser(profileId, new OnReportUserListener() {
                @Override
                public void beginBlockUser() {
                    progressDialog.show();
                }

                @Override
                public void blockUserSuccessful() {
                    // Refetches the profile so the mask and error state follow the new block
                    // status.
                    httpGetProfile();
                    progressDialog.dismiss();
                    isBlockedByMe = false;
                }

                @Override
                public void blockUserFailed() {
                    progressDialog.dismiss();
                }
            });
        } else {
            AppUtils.doBlockUser(mContext, profileId, new OnReportUserListener() {
                @Override
                public void beginBlockUser() {
                    progressDialog.show();
                }

                @Override
                public void blockUserSuccessful() {
                    httpGetProfile();
                    progressDialog.dismiss();
                    isBlockedByMe = true;
                }

                @Override
                public void blockUserFailed() {
                    progressDialog.dismiss();
                }
            });
        }

    }

    @Override
    @XClick(ids = {"vMask", "btnFeedback"})
    public void onClick(View v) {

        // Ignores rapid repeat taps.
        if (XVUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.vMask) {
            // Taps on the mask explain why input is unavailable.
            showErrorPrompt();
        } else if (id == R.id.btnFeedback) {
            RouteX.getInstance().make(mContext).build("FeedbackActivity").navigation();
        }
    }

    private void showErrorPrompt() {
        CUserBean mUser = XApp.getInstance().getCachedUser();
        if (mUser == null) {
            return;
        }
        // A blocked partner gets a toast and no billing offer.
        if (isBlockedByMe) {
            XToast.textToast(R.string.tips_blocked_user);
            return;
        }
        // Users without gold go to billing; users with gold get no prompt here.
        if (mUser.getGold() < 1) {
            RouteX.getInstance().make(mContext)
                    .build("BillingActivity")
                    .navigation();
        }
    }

    @Override
    public void onBackPressed() {
        CUserBean mUser = XApp.getInstance().getCachedUser();
        if (mUser == null) {
            super.onBackPressed();
            return;
        }
        // The cache is per user, so each account sees the prompt once.
        ACache aCache = ACache.get(XApp.getInstance(), "msg_times_cache_" + mUser.getId());
        String isCache = aCache.getAsString(CACHE_KEY_MSG_TIMES);
        // Once the flag exists, back works normally. The first press stores the flag and shows
        // rate-us, staying on this screen.
        if (!TextUtils.isEmpty(isCache)) {
            super.onBackPressed();
        } else {
            aCache.put(CACHE_KEY_MSG_TIMES, "1");
            AppUtils.doRateUs(mActivity);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getProfileCall != null) {
            // Cancels any pending profile fetch so its callback cannot touch views after
            // destruction.
            getProfileCall.cancel();
        }
        if (XEventBus.getInstance().isRegistered(this)) {
            XEventBus.getInstance().unregister(this);
        }
    }
}
