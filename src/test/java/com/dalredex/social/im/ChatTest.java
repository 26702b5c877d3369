/*
 * Runs chat scenarios across IClient, the Backend helper, the Rong IM client and the app's
 * screens. One process switches between users by signing in and out. The helpers chain screens:
 * next builds whichever activity the application started last and checks its class;
 * chatFromProfile goes from a profile to its chat; send types into the chat's input bar; menuItem
 * taps an entry in the overflow dialog. The tests cover a message and its reply, the chat menu's
 * actions, a refused unblock, the mask an unpaid user meets, and system notices that arrive as
 * push messages both in the foreground and in the background.
 */
package com.dalredex.social.im;

import static net.evtelio.dating.genesis.main.MainScreens.newUser;
import static net.evtelio.dating.genesis.main.MainScreens.signIn;
import static net.evtelio.dating.genesis.main.MainScreens.tap;
import static net.evtelio.dating.genesis.main.MainScreens.tapInLatestDialog;
import static net.evtelio.dating.genesis.main.MainScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalredex.api.IClient;
import com.dalredex.api.model.ProfileBean;
import com.dalredex.library.constant.PushType;
import com.dalredex.library.dialog.CustomProgressDialog;
import com.dalredex.library.route.RouteX;
import com.dalredex.library.utils.AppUtils;
import com.dalredex.social.im.service.RCFCMService;
import com.google.firebase.messaging.RemoteMessage;

import net.evtelio.dating.R;
import net.evtelio.dating.genesis.main.MainActivityApp;
import net.evtelio.dating.genesis.main.MainScreens;
import net.evtelio.dating.im.ChatActivityApp;
import net.evtelio.dating.support.Backend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import io.rong.imlib.RongIMClient;

/** Chat on the IM stand-in: two users of one process, signed in one after the other. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @After
    public void endTest() {
        Backend.settle();
    }

    /** Builds the screen the app started last and brings it up. */
    private static <T extends Activity> T next(Class<T> type) {
        // Reads the application's queue of started activities, which collects starts from any
        // screen, and consumes the entry so the following call sees the next start.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        // Fails as soon as the app started a different screen than the caller expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        MainScreens.settle();
        return activity;
    }

    /** Signs the user in with a premium membership the server verified. */
    private static String signInPaid(String email) throws Exception {
        signIn(email);
        // Paid verification is switched on only around the googleVerify call, then off again for
        // every call after it.
        Backend.server().setPaidVerification(true);
        IClient.googleVerify("receipt").execute();
        Backend.server().setPaidVerification(false);
        // Signing in again refreshes the cached user, so it carries the membership; the returned
        // id is that user's.
        return signIn(email);
    }

    /** Opens the profile of the user and taps its Message button. */
    private static ChatActivityApp chatFromProfile(Activity from, String userId) {
        ProfileBean bean = new ProfileBean();
        bean.setUserId(userId);
        // Starts the profile with a bean that holds only the user id; next builds it, and the
        // Message tap starts the chat.
        AppUtils.toProfile(from, bean);
        tap(next(com.dalredex.social.genesis.profile.ProfileActivity.class), R.id.btnMessage);
        return next(ChatActivityApp.class);
    }

    private static void send(Activity chat, String text) {
        ViewGroup bar = chat.findViewById(R.id.rc_extension);
        EditText input = null;
        // Scans only the bar's direct children; if several are EditText, the last one found
        // receives the text.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof EditText) {
                input = (EditText) bar.getChildAt(i);
            }
        }
        input.setText(text);
        tap(withText(bar, "Send"));
    }

    /** The list row that holds the view. */
    private static View row(View view) {
        // Climbs parents up to the direct child of a RecyclerView, so that the tap lands on the
        // whole row rather than on the inner text view.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View conversations(MainActivityApp main) {
        // Switches the main screen to its message tab and returns the view of the page now shown.
        tap(main, R.id.mTabMessage);
        return MainScreens.shownPage(main).getView();
    }

    private static void menuItem(Activity chat, int text) {
        // The overflow action opens a dialog, and the entry with the given string resource is
        // tapped in it.
        shadowOf(chat).clickMenuItem(R.id.action_more);
        MainScreens.settle();
        tapInLatestDialog(text);
    }

    private static void signOut(Activity from) {
        // Reaches settings through its route, taps logout and confirms it; the app is then
        // expected to start SplashActivity.
        RouteX.getInstance().make(from).build("SettingsActivity").navigation();
        tap(next(com.dalredex.social.genesis.settings.SettingsActivity.class), R.id.btnLogout);
        tapInLatestDialog(R.string.btn_logout);
        Intent splash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(splash.getComponent().getClassName().endsWith("SplashActivity"));
    }

    @Test
    public void aMessageFromTheProfileReachesTheOtherUserAndTheAnswerComesBack() throws Exception {
        String annaEmail = newUser("Anna");
        String bellaEmail = newUser("Bella");
        String annaId = signIn(annaEmail);
        String bellaId = signIn(bellaEmail);
        // Bella, signed in last, likes Anna's profile; then Anna becomes paid, so her chat with
        // Bella shows no mask.
        IClient.likeProfile(annaId, true).execute();
        signInPaid(annaEmail);

        MainActivityApp main = MainScreens.start();
        ChatActivityApp chat = chatFromProfile(main, bellaId);
        Backend.await(() -> withText(chat.getWindow().getDecorView(), "Bella") != null);
        assertFalse(chat.findViewById(R.id.vMask).isShown());
        send(chat, "Hi Bella");
        Backend.await(() -> withText(chat.getWindow().getDecorView(), "Hi Bella") != null);

        View list = conversations(main);
        Backend.await(() -> withText(list, "Hi Bella") != null);
        // On the sender's side the top layout is shown and is expected to hold Bella's name.
        assertTrue(list.findViewById(R.id.mTopLayout).isShown());
        Backend.await(() -> withText(list.findViewById(R.id.mTopLayout), "Bella") != null);

        signOut(main);
        // Signing out must also leave the IM client with no current user, or the next user's
        // session would start from Anna's.
        assertNull(RongIMClient.getInstance().getCurrentUserId());
        signIn(bellaEmail);
        MainActivityApp bellaMain = MainScreens.start();
        // Bella's main screen connects the IM client as her; the test waits for that before
        // reading her conversations.
        Backend.await(() -> bellaId.equals(RongIMClient.getInstance().getCurrentUserId()));
        View bellaList = conversations(bellaMain);
        Backend.await(() -> withText(bellaList, "Hi Bella") != null);
        // A lone 1 is expected in Bella's list beside Anna's message, and her top layout stays
        // hidden.
        assertNotNull(withText(bellaList, "1"));
        assertFalse(bellaList.findViewById(R.id.mTopLayout).isShown());

        tap(row(withText(bellaList, "Hi Bella")));
        ChatActivityApp answer = next(ChatActivityApp.class);
        // Bella's chat is expected to end up without the mask; the test waits for it to clear
        // before sending the reply.
        Backend.await(() -> !answer.findViewById(R.id.vMask).isShown());
        send(answer, "Hi Anna");
        Backend.await(() -> withText(answer.getWindow().getDecorView(), "Hi Anna") != null);

        signOut(answer);
        signIn(annaEmail);
        View annaList = conversations(MainScreens.start());
        // Anna signs back in and finds the reply in her own list.
        Backend.await(() -> withText(annaList, "Hi Anna") != null);
    }

    private static boolean blocked(String userId) throws java.io.IOException {
        List<? extends ProfileBean> list = IClient.getBlockList(1, 20).execute().body().getResult();
        // Only the list returned by getBlockList(1, 20) is searched; a null result counts as not
        // blocked.
        return list != null && list.stream().anyMatch(p -> userId.equals(p.getUserId()));
    }

    @Test
    public void theChatMenuShowsTheProfileReportsBlocksUnblocksAndDeletes() throws Exception {
        String bellaId = signIn(newUser("Bella"));
        // Bella signs in first only so her id is known; Anna, paid and signed in last, drives the
        // chat.
        String annaId = signInPaid(newUser("Anna"));
        MainActivityApp main = MainScreens.start();
        ChatActivityApp chat = chatFromProfile(main, bellaId);
        send(chat, "Hello");

        menuItem(chat, R.string.label_view_profile);
        // The view-profile entry starts a screen whose bean names Bella; the intent is read from
        // the queue but never built.
        Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(bellaId, ((ProfileBean) profile.getSerializableExtra("extra_profile_bean")).getUserId());

        menuItem(chat, R.string.label_report);
        Activity report = next(com.dalredex.social.genesis.profile.ReportActivity.class);
        ((TextView) report.findViewById(R.id.etContent)).setText("Rude");
        tap(report, R.id.btnSend);
        // The report screen finishes once sent. The server's stored reports must then hold one
        // with Anna as reporter, Bella as target and the typed text.
        Backend.await(report::isFinishing);
        assertTrue(Backend.server().reports().stream()
                .anyMatch(r -> r.reporterId.equals(annaId) && r.userId.equals(bellaId) && r.content.equals("Rude")));

        menuItem(chat, R.string.label_block);
        tapInLatestDialog(R.string.label_block);
        // awaitServer polls until the block list contains Bella; then the chat raises its mask,
        // and tapping it only shows the blocked-user toast.
        MainScreens.awaitServer(() -> blocked(bellaId));
        Backend.await(() -> chat.findViewById(R.id.vMask).isShown());
        tap(chat, R.id.vMask);
        assertEquals(chat.getString(R.string.tips_blocked_user), ShadowToast.getTextOfLatestToast());

        // Unblock takes effect without a confirmation dialog, so no dialog tap follows it here.
        menuItem(chat, R.string.label_unblock);
        MainScreens.awaitServer(() -> !blocked(bellaId));
        Backend.await(() -> !chat.findViewById(R.id.vMask).isShown());

        // Delete needs confirmation, finishes the chat, and leaves the list showing only its
        // empty-state text without the sent message.
        menuItem(chat, R.string.label_delete_conversion);
        tapInLatestDialog(R.string.label_delete);
        Backend.await(chat::isFinishing);
        View list = conversations(main);
        Backend.await(() -> withText(list, main.getString(R.string.tips_conversion_empty)) != null);
        assertNull(withText(list, "Hello"));
    }

    @Test
    public void anUnblockTheServerRefusesLeavesNoProgressUp() throws Exception {
        String bellaId = signIn(newUser("Bella"));
        signInPaid(newUser("Anna"));
        ChatActivityApp chat = chatFromProfile(MainScreens.start(), bellaId);
        menuItem(chat, R.string.label_block);
        tapInLatestDialog(R.string.label_block);
        Backend.await(() -> chat.findViewById(R.id.vMask).isShown());
        // Unblocking on the server first makes the app's own unblock fail with the server's
        // message.
        IClient.unblock(bellaId).execute();

        menuItem(chat, R.string.label_unblock);
        Backend.await(() -> "This user is not blocked".equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog must be the progress dialog the unblock raised, and it must be closed
        // after the failure.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof CustomProgressDialog);
        assertFalse(progress.isShowing());
    }

    @Test
    public void anUnpaidUserMeetsTheMaskThatLeadsToPremiumAndNoLikesStrip() throws Exception {
        String annaId = signIn(newUser("Anna"));
        String bellaId = signIn(newUser("Bella"));
        IClient.likeProfile(annaId, true).execute();
        // Bella likes Anna, but the chat is opened by Cara, a new user who never paid.
        signIn(newUser("Cara"));
        MainActivityApp main = MainScreens.start();

        ChatActivityApp chat = chatFromProfile(main, bellaId);
        Backend.await(() -> withText(chat.getWindow().getDecorView(), "Bella") != null);
        // For the unpaid user the mask covers the chat, and tapping it starts the billing screen.
        assertTrue(chat.findViewById(R.id.vMask).isShown());
        tap(chat, R.id.vMask);
        Intent premium = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(premium.getComponent().getClassName().endsWith("BillingActivityApp"));

        View list = conversations(main);
        // Cara has received no like, and the top layout of her conversation list stays hidden.
        assertFalse(list.findViewById(R.id.mTopLayout).isShown());
    }

    /** A notice from "admin" as the push service hands it to the app. */
    private static void push(String to, String text) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        JSONObject content = new JSONObject().put("title", "New like").put("value", text).put("uri", PushType.PUSH_URI_LIKE_ME);
        // The data map carries one message key holding JSON: the sender, the target user,
        // conversation type 6, the app's push object name, and content with a title, the text and
        // the like-me push URI.
        JSONObject raw = new JSONObject().put("fromUserId", "admin").put("toUserId", to).put("conversationType", 6)
                .put("objectName", app.getString(R.string.rc_msg_push_type)).put("content", content);
        // The service is created directly and handed the message, just as the push library would
        // deliver it.
        RCFCMService service = Robolectric.buildService(RCFCMService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("message", raw.toString()).build());
        MainScreens.settle();
    }

    @Test
    public void aSystemNoticeShowsWithItsBadgeAndInTheBackgroundRaisesTheNotification() throws Exception {
        String annaId = signIn(newUser("Anna"));
        // The main screen is built directly so its controller can later be paused and stopped to
        // put the app in the background.
        ActivityController<MainActivityApp> mainScreen = Robolectric.buildActivity(MainActivityApp.class).setup();
        View page = conversations(mainScreen.get());
        push(annaId, "Bella liked you");
        TextView badge = page.findViewById(R.id.tvRedDotLeft);
        Backend.await(badge::isShown);
        // The notice arrives while the conversations page is showing, so the left red dot counts
        // it as 1.
        assertEquals("1", badge.getText().toString());

        tap(page.findViewById(R.id.btnNotices));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The notices open in ChatActivityApp with the notifications title and the notice text,
        // but with no input bar and no mask.
        ActivityController<ChatActivityApp> noticesScreen = Robolectric.buildActivity(ChatActivityApp.class, intent).setup();
        View notices = noticesScreen.get().getWindow().getDecorView();
        Backend.await(() -> withText(notices, "Bella liked you") != null);
        assertNotNull(withText(notices, mainScreen.get().getString(R.string.label_notifications)));
        assertFalse(notices.findViewById(R.id.rc_extension).isShown());
        assertFalse(notices.findViewById(R.id.vMask).isShown());
        // Opening the notices clears the badge on the page behind them.
        Backend.await(() -> !badge.isShown());
        tap((View) withText(notices, "Bella liked you").getParent());
        // Tapping a notice starts a screen whose extra_target_tab is 7.
        assertEquals(7, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("extra_target_tab", 0));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // While a screen is in the foreground, the notice raises no system notification.
        assertEquals(0, shadowOf(notifications).size());

        noticesScreen.pause().stop();
        mainScreen.pause().stop();
        push(annaId, "Cara liked you");
        // With both screens stopped, the second push raises exactly one notification.
        assertEquals(1, shadowOf(notifications).size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The notification's saved intent, given to a new MainActivityApp, leads to the same tab 7
        // start as tapping the notice did.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        Robolectric.buildActivity(MainActivityApp.class, open).setup();
        assertEquals(7, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("extra_target_tab", 0));
    }
}
