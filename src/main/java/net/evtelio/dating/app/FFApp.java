/*
 * Application class whose onCreate sets a layout prefix, registers app modules and an API
 * whitelist, and maps subscription keys to this build's SKUs. It then wires up the RongIM chat
 * kit. The chat setup registers a custom SystemMessage type and fetches user names and avatars on
 * demand. It also republishes unread counts on XEventBus, sends portrait and image clicks to
 * profile screens and a preview dialog, and loads circular avatars through Glide. Finally it trims
 * the input plugins and raises notifications for push system messages that arrive while the app is
 * in the background.
 */
package net.evtelio.dating.app;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.dalredex.api.IClient;
import com.dalredex.api.model.ProfileBean;
import com.dalredex.api.response.GetProfileRes;
import com.dalredex.dating.billing.manager.PaymentConfig;
import com.dalredex.library.app.LifeCycleHandler;
import com.dalredex.library.app.XApp;
import com.dalredex.library.http.XApiWL;
import com.dalredex.library.http.XHCallBack;
import com.dalredex.library.inject.PreManager;
import com.dalredex.library.model.CUserBean;
import com.dalredex.library.model.PushDataBean;
import com.dalredex.library.route.Plugin;
import com.dalredex.library.rxbus.XEventBus;
import com.dalredex.library.rxbus.event.MessageUnreadChangeEvent;
import com.dalredex.library.utils.AppUtils;
import com.dalredex.social.im.constant.MsgType;
import com.dalredex.social.im.utils.NotifyUtil;

import io.rong.imkit.GlideKitImageEngine;
import io.rong.imkit.IMCenter;
import io.rong.imkit.RongIM;
import io.rong.imkit.config.ConversationClickListener;
import io.rong.imkit.config.ConversationListBehaviorListener;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.extension.DefaultExtensionConfig;
import io.rong.imkit.conversation.extension.RongExtensionManager;
import io.rong.imkit.conversation.extension.component.plugin.FilePlugin;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imkit.conversation.extension.component.plugin.ImagePlugin;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.push.RongPushClient;
import io.rong.push.pushconfig.PushConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import net.evtelio.dating.BuildConfig;
import net.evtelio.dating.R;
import net.evtelio.dating.dialog.PhotoPreviewDialog;
import net.evtelio.dating.im.ChatActivityApp;
import net.evtelio.dating.im.custom.SystemMessage;
import net.evtelio.dating.im.custom.SystemMessageItemProvider;

import retrofit2.Call;

public class FFApp extends XApp {

    @Override
    public void onCreate() {
        super.onCreate();

        // The "_ff_" prefix matches the one on R.drawable._ff_ic_avatar_man used in loadPhoto.
        PreManager.getInstance().setLayoutPre("_ff_");
        // Plugin
        configPlugins();

        // Api WhiteList
        configApiWhiteList();

        // Payment
        initPayment();

        // RC
        initRC();
    }


    private void configPlugins() {
        // Module names are plain strings, so a misspelt name is not caught at compile time.
        Plugin.getInstance().configPlugins("App", "Genesis", "Home",
                "Message", "Iber", "Moments", "Records", "Billing");
    }

    /**
     * Paths are written relative, with no leading slash; they cover the upload token, sending,
     * registration checks, registration and login.
     */
    private void configApiWhiteList() {
        // Add the apis to whitelist
        XApiWL.getInstance().addWhiteList("api/Qiniu/getUpToken", "api/open/sendSingle", "api/open/sendEmail",
                "api/v3/reg/checkEmailRegistered", "api/v3/reg/checkPhoneNumRegistered", "api/v3/reg",
                "api/v3/login");
    }

    private void initPayment() {
        PaymentConfig config = PaymentConfig.getInstance();
        // Clearing first means a repeated call replaces the entries instead of adding stale ones
        // beside them.
        config.clear();
        config.put("sku_1m", BuildConfig.PAY_SKU_1_M);
        config.put("sku_3m", BuildConfig.PAY_SKU_3_M);
        config.put("sku_6m", BuildConfig.PAY_SKU_6_M);
        // The default key must be one of the keys put above; here "sku_6m" maps to PAY_SKU_6_M.
        config.setDefaultSku("sku_6m");
    }

    private void initRC() {
        // Push configuration with FCM enabled is set ahead of RongIM.init.
        RongPushClient.setPushConfig(new PushConfig.Builder().enableFCM(true).build());
        RongIM.init(this, BuildConfig.RC_APP_KEY);
        // 添加系统消息
        RongConfigCenter.conversationConfig().addMessageProvider(new SystemMessageItemProvider());
        // SystemMessage is registered here as a message type, and above it gets an item provider,
        // so the client can handle it and the conversation view can render it.
        List<Class<? extends MessageContent>> list = new ArrayList<>();
        list.add(SystemMessage.class);
        RongIMClient.registerMessageType(list);

        // See ReceiveMessageListener below for the background notification rule.
        IMCenter.getInstance().addOnReceiveMessageListener(new ReceiveMessageListener());
        RongUserInfoManager.getInstance().setUserInfoProvider(userId -> {
            // "admin" gets an answer at once, with an empty name and no portrait; any other id
            // returns null now and fills the cache later.
            if (userId.equals("admin")) {
                return new UserInfo(userId, "", null);
            } else {
                // The profile is fetched by the same id passed twice; only onSuccess is handled,
                // so a failed request leaves the cache unchanged.
                IClient.getProfileDetails(userId, userId).enqueue(new XHCallBack<GetProfileRes>() {
                    @Override
                    public void onSuccess(Call<GetProfileRes> call, GetProfileRes res) {
                        if (res != null && res.getResult() != null) {
                            ProfileBean profile = res.getResult();
                            // An empty thumbnail gives a null portrait Uri instead of parsing an
                            // empty string.
                            Uri uri = TextUtils.isEmpty(profile.getAvatarImgThumb()) ? null : Uri.parse(profile.getAvatarImgThumb());
                            UserInfo user = new UserInfo(userId, profile.getUserName(), uri);
                            // Refreshing the cache is how the name and avatar reach the chat views
                            // after the asynchronous fetch.
                            RongIM.getInstance().refreshUserInfoCache(user);
                        }
                    }
                });
            }
            return null;
        }, true);

        // See AppExtensionConfig for how the input plugin list is rebuilt.
        RongExtensionManager.getInstance().setExtensionConfig(new AppExtensionConfig());

        // 未读消息变化
        RongIM.getInstance().addUnReadMessageCountChangedObserver(count -> {
            // This observer covers PRIVATE and SYSTEM together and posts the combined count.
            XEventBus.getInstance().post(new MessageUnreadChangeEvent(count));
        }, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.SYSTEM);
        // This second observer watches SYSTEM only and posts through the two-argument constructor
        // with 2 first, so one SYSTEM change can produce two events.
        RongIM.getInstance().addUnReadMessageCountChangedObserver(count -> {
            XEventBus.getInstance().post(new MessageUnreadChangeEvent(2, count));
        }, Conversation.ConversationType.SYSTEM);

        RongIM.setConversationClickListener(new ConversationClickListener() {
            @Override
            public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo,
                                               String targetId) {
                // With no user info, false is returned and the kit handles the click itself;
                // otherwise a ProfileBean holding id and name opens the profile, and true consumes
                // the click.
                if (userInfo == null) return false;
                ProfileBean profileBean = new ProfileBean();
                profileBean.setUserId(userInfo.getUserId());
                profileBean.setUserName(userInfo.getName());
                AppUtils.toProfile(context, profileBean);
                return true;
            }

            @Override
            public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo,
                                                   String targetId) {
                return false;
            }

            @Override
            public boolean onMessageClick(Context context, View view, Message message) {
                // Image messages are always consumed (true), even when neither URI exists, so the
                // kit's own handling never runs for images; the preview dialog opens only when a
                // thumbnail or local URI is present.
                if (message.getContent() instanceof ImageMessage) {
                    ImageMessage imageMessage = (ImageMessage) message.getContent();
                    if (imageMessage.getThumUri() != null || imageMessage.getLocalUri() != null) {
                        new PhotoPreviewDialog(context, imageMessage).builder().show();
                    }
                    return true;
                }
                return false;
            }

            @Override
            public boolean onMessageLinkClick(Context context, String link, Message message) {
                return false;
            }

            @Override
            public boolean onMessageLongClick(Context context, View view, Message message) {
                return false;
            }

            @Override
            public boolean onReadReceiptStateClick(Context context, Message message) {
                return false;
            }
        });

        RongIM.setConversationListBehaviorListener(new ConversationListBehaviorListener() {
            @Override
            public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String userId) {
                // The list portrait only has a user id, so the profile opens with the id alone and
                // no name.
                ProfileBean profileBean = new ProfileBean();
                profileBean.setUserId(userId);
                AppUtils.toProfile(context, profileBean);
                return true;
            }

            @Override
            public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId) {
                return false;
            }

            @Override
            public boolean onConversationLongClick(Context context, View view, BaseUiConversation baseUiConversation) {
                return false;
            }

            @Override
            public boolean onConversationClick(Context context, View view, BaseUiConversation baseUiConversation) {
                return false;
            }
        });

        // Both portrait hooks go through loadPhoto, so chat and list avatars get the same
        // placeholder and circle crop.
        RongConfigCenter.featureConfig().setKitImageEngine(new GlideKitImageEngine() {
            @Override
            public void loadConversationPortrait(Context context, String url, ImageView imageView, Message message) {
                FFApp.this.loadPhoto(imageView, url);
            }

            @Override
            public void loadConversationListPortrait(Context context, String url, ImageView imageView, Conversation conversation) {
                FFApp.this.loadPhoto(imageView, url);
            }
        });

        // Conversations open in ChatActivityApp rather than the kit's default activity.
        RouteUtils.registerActivity(RouteUtils.RongActivityType.ConversationActivity, ChatActivityApp.class);
    }

    /**
     * Glide.with(imageView) ties the request to the view, and the circle crop is applied after the
     * placeholder options.
     */
    private void loadPhoto(ImageView imageView, String url) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable._ff_ic_avatar_man);
        Glide.with(imageView).load(url).apply(options).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(imageView);
    }

    public class AppExtensionConfig extends DefaultExtensionConfig {
        @Override
        public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType, String targetId) {
            // Every FilePlugin and ImagePlugin is removed from the defaults, then one new
            // ImagePlugin is appended. The result has no file plugin and exactly one image plugin,
            // placed last. The code relies on the returned list accepting remove and add.
            List<IPluginModule> modules = super.getPluginModules(conversationType, targetId);
            // Removing through the ListIterator lets entries be dropped during the loop without a
            // ConcurrentModificationException.
            final ListIterator<IPluginModule> iter = modules.listIterator();
            while (iter.hasNext()) {
                final IPluginModule value = iter.next();
                if (value instanceof FilePlugin || value instanceof ImagePlugin) {
                    iter.remove();
                }
            }
            modules.add(new ImagePlugin());
            return modules;
        }
    }

    public class ReceiveMessageListener extends RongIMClient.OnReceiveMessageWrapperListener {
        @Override
        public boolean onReceived(Message message, int left, boolean hasPackage, boolean offline) {
            CUserBean cUserBean = XApp.getInstance().getCachedUser();
            // A notification is raised only when the app is not in the foreground, a cached user
            // exists, the object name equals MsgType.TYPE_PUSH and the content is a SystemMessage.
            if (!LifeCycleHandler.isApplicationInForeground() && cUserBean != null &&
                    message.getObjectName().equals(MsgType.TYPE_PUSH)) {
                if (message.getContent() instanceof SystemMessage) {
                    SystemMessage systemMessage = (SystemMessage) message.getContent();
                    // The title, value and uri are copied into a PushDataBean, which
                    // NotifyUtil.showNotification displays.
                    PushDataBean pushDataBean = new PushDataBean();
                    pushDataBean.setTitle(systemMessage.getTitle());
                    pushDataBean.setValue(systemMessage.getValue());
                    pushDataBean.setUri(systemMessage.getUri());
                    NotifyUtil.showNotification(pushDataBean);
                }
            }
            // true is returned for every message, whether or not a notification was shown.
            return true;
        }
    }
}
