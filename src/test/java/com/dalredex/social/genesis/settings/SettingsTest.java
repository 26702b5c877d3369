/*
 * Robolectric tests for the jobs behind each settings row: the block list, notices, password
 * change, about with account removal, feedback, the policy pages and sign-out. Each test registers
 * and signs in a fresh email account, then opens the settings screen through its route and taps
 * one row. next() builds whichever activity was started last. click() advances the main looper's
 * clock a second before each tap so the app's tap guard accepts it. Results are checked on the
 * test server through the API client or the server's own records, and locally through the cached
 * user, ACache entries and toasts.
 */
package com.dalredex.social.genesis.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalredex.api.IClient;
import com.dalredex.api.model.basic.GetBlockedRes;
import com.dalredex.api.model.basic.SignInBean;
import com.dalredex.api.response.GetPushSettingsRes;
import com.dalredex.api.response.LoginResBean;
import com.dalredex.library.afinal.ACache;
import com.dalredex.library.app.AppFilters;
import com.dalredex.library.app.XApp;
import com.dalredex.library.dialog.DialogHost;
import com.dalredex.library.model.CUserBean;
import com.dalredex.library.route.RouteX;
import com.dalredex.library.utils.AppUtils;
import com.dalredex.social.genesis.R;
import com.dalredex.social.genesis.splash.SplashActivity;
import com.dalredex.social.im.IMService;

import net.evtelio.dating.start.StartRun;
import net.evtelio.dating.support.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import standin.api.ApiServer;

/** The settings jobs, started from the settings screen as Mine opens it, signed in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Every account made here shares this password, including the extra users made by otherUser.
     */
    private static final String PASSWORD = "secret1";
    /**
     * Incremented by each test's setup, so the clock jump there grows by an hour per test.
     */
    private static int tests;
    private String email;

    @Before
    public void signIn() throws IOException {
        // The clock restarts with each test while the app's double-tap guard keeps the last tap
        // time: start each test later than any tap of the tests before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(++tests));
        // A new email per test keeps accounts on the shared server apart; the email field is kept
        // for the login checks at the end of some tests.
        email = Backend.newEmail();
        Backend.register(email, PASSWORD, "Settings tester", 1);
        Backend.signIn(email, PASSWORD);
    }

    @Test
    public void blockedUsersAreListedByPagesAndUnblockRemovesTheRowAndTheBlock() throws Exception {
        List<String> blocked = new ArrayList<>();
        // 21 blocks are one more than the first page of 20, so the last block only appears after
        // the list loads its next page.
        for (int i = 0; i < 21; i++) {
            blocked.add(otherUser());
            // A result code of 1 marks a successful block.
            assertEquals(1, IClient.blockUser(blocked.get(i)).execute().body().getCode());
        }
        Activity page = open(R.id.btnBlocked);
        RecyclerView list = page.findViewById(R.id.mRecyclerView);
        Backend.await(() -> list.getAdapter().getItemCount() == 20);

        // The list is scrolled to its last loaded row and the looper drained, so the refresh
        // layout is at the end when the drag starts.
        list.scrollToPosition(19);
        idle();
        pullUp(page.findViewById(R.id.mRefreshLayout));
        Backend.await(() -> list.getAdapter().getItemCount() == 21);

        list.scrollToPosition(0);
        idle();
        // Row 0 is unblocked. Going by the assertion below, if the list is newest first then row 0
        // is blocked.get(20), and removing it leaves blocked.get(19) at the head of the server's
        // list.
        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnUnblock));
        Backend.await(() -> list.getAdapter().getItemCount() == 20);
        // A page size of 50 fetches all the remaining blocks in one call.
        List<GetBlockedRes.BlockedBean> left = IClient.getBlockList(1, 50).execute().body().getResult();
        assertEquals(20, left.size());
        assertEquals(blocked.get(19), left.get(0).getUserId());
    }

    @Test
    public void noticeSwitchesFollowTheServerAndTheMessageSwitchIsKeptPerUser() throws Exception {
        // The server's notice settings are set before the page opens, so the switches must show
        // them: visitors on and likes off.
        IClient.setPushSettings(2, 0).execute();
        Activity page = open(R.id.btnNotices);
        CompoundButton message = page.findViewById(R.id.sthMessage);
        CompoundButton visitors = page.findViewById(R.id.sthVisitors);
        CompoundButton likes = page.findViewById(R.id.sthLikes);
        Backend.await(visitors::isChecked);
        assertFalse(likes.isChecked());
        assertTrue(message.isChecked());

        click(likes);
        // Each switch tap is sent to the server, so the new value is polled from the server's
        // notice settings.
        Backend.await(() -> pushSettings().getLikesMsg() == 1);
        click(visitors);
        Backend.await(() -> pushSettings().getVisitorsMsg() == 0);
        click(message);
        CUserBean me = XApp.getInstance().getCachedUser();
        // The message switch is kept on the device in an ACache file named by the user id; turning
        // it off stores "false", and a newly opened notices page must show it off.
        assertEquals("false", ACache.get(XApp.getInstance(), me.getUserId()).getAsString("cache_key_msg_push"));
        assertFalse(((CompoundButton) open(R.id.btnNotices).findViewById(R.id.sthMessage)).isChecked());
    }

    @Test
    public void changedPasswordReachesTheServerAndTheNextSilentSignIn() throws Exception {
        Activity page = open(R.id.btnPassword);
        type(page, R.id.etPasswordOld, PASSWORD);
        type(page, R.id.etPasswordNew, "secret22");
        type(page, R.id.etPassword, "secret22");
        click(page.findViewById(R.id.btnDone));
        Backend.await(page::isFinishing);
        assertEquals(text(R.string.tips_password_update_successful), ShadowToast.getTextOfLatestToast());
        // The cached user stores the new password in its random field after the change.
        assertEquals("secret22", XApp.getInstance().getCachedUser().getRandom());

        // The token is captured before AppUtils.doLogin, so the wait ends only when a sign-in
        // using the cached password returns a different token.
        String token = XApp.getInstance().getCachedUser().getToken();
        AppUtils.doLogin();
        Backend.await(() -> !token.equals(XApp.getInstance().getCachedUser().getToken()));
    }

    @Test
    public void aboutShowsTheVersionAndDeletesTheAccountOnlyWithTheRightPassword() throws Exception {
        Activity about = open(R.id.btnAbout);
        // The version label is "V" followed by the package's versionName, so a versionName of 1.2
        // reads V1.2.
        assertEquals("V" + about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName,
                ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
        Menu menu = ((Toolbar) about.findViewById(R.id.mToolbar)).getMenu();
        assertEquals(text(R.string.label_remove_account), menu.findItem(R.id.action_del).getTitle().toString());
        // The toolbar's delete action opens the confirmation screen, which next() then builds.
        menu.performIdentifierAction(R.id.action_del, 0);
        Activity page = next();

        type(page, R.id.etPassword, "wrong12");
        click(page.findViewById(R.id.btnDone));
        Backend.await(() -> "The password is incorrect".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password leaves the account and the cached user in place.
        assertNotNull(XApp.getInstance().getCachedUser());

        type(page, R.id.etPassword, PASSWORD);
        click(page.findViewById(R.id.btnDone));
        // peekNextStartedActivity leaves the intent queued, so next() can still build the splash
        // screen from it.
        Backend.await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(SplashActivity.class, next().getClass());
        assertNull(XApp.getInstance().getCachedUser());
        // After removal the server itself no longer knows the email.
        assertEquals("This account does not exist", login(email, PASSWORD).getMsg());
    }

    @Test
    public void feedbackWithTextAndAPhotoReachesTheServer() throws Exception {
        Activity page = open(R.id.btnFeedback);
        RecyclerView photos = page.findViewById(R.id.mRecyclerView);
        // The first photo slot starts the pick; a 400x700 JPEG written to the cache stands as the
        // gallery result, and Done in the crop dialog accepts it.
        click(photos.getChildAt(0).findViewById(R.id.ivPhotoHolder));
        DialogHost.pickFromGallery((FragmentActivity) page, DialogHost.writeJpeg(new File(page.getCacheDir(), "gallery/shot.jpg"), 400, 700));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnDone));
        Backend.await(() -> photos.getAdapter().getItemCount() == 2);

        type(page, R.id.etContent, "The chat screen froze");
        click(page.findViewById(R.id.btnDone));
        Backend.await(page::isFinishing);
        List<ApiServer.Report> reports = Backend.server().reports();
        // The newest report on the server is taken as this test's feedback.
        ApiServer.Report report = reports.get(reports.size() - 1);
        assertEquals("feedback", report.kind);
        assertEquals(XApp.getInstance().getCachedUser().getUserId(), report.reporterId);
        assertEquals("The chat screen froze", report.content);
        assertEquals(1, report.photos.size());
        // The stored photo name is fetched back from the server's photos path, and a non-empty
        // body shows the upload kept its bytes.
        try (InputStream in = new URL(Backend.server().url() + "photos/" + report.photos.get(0)).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    @Test
    public void privacyAndTermsOpenTheirLocalPages() throws Exception {
        Activity privacy = open(R.id.btnPrivacyPolicy);
        // Both pages load bundled HTML from the app's assets rather than from the network.
        assertEquals("file:///android_asset/privacy_policy.html",
                shadowOf((WebView) privacy.findViewById(R.id.mWebView)).getLastLoadedUrl());
        assertEquals(text(R.string.label_privacy_policy), title(privacy));

        Activity terms = open(R.id.btnTermsOfService);
        assertEquals("file:///android_asset/service_agreement.html",
                shadowOf((WebView) terms.findViewById(R.id.mWebView)).getLastLoadedUrl());
        assertEquals(text(R.string.label_pp_sa), title(terms));
        // read() returns the first byte or -1 at the end, so a value above 0 means the terms file
        // is not empty and its first byte is not zero.
        assertTrue(terms.getAssets().open("service_agreement.html").read() > 0);
    }

    @Test
    public void signOutClearsUserFiltersAndImAndTheNextStartShowsTheSplashScreen() throws Exception {
        CUserBean me = XApp.getInstance().getCachedUser();
        // Caching a filter first means the sign-out can be seen clearing it under the key made
        // from the user's id.
        AppFilters.getInstance().setMinAge(30);
        AppFilters.getInstance().cache();
        IMService.getInstance().loginInIM();
        // The IM login is asynchronous, so the test waits until the IM client reports a current
        // user before signing out.
        Backend.await(() -> RongIMClient.getInstance().getCurrentUserId() != null);

        Activity settings = openSettings();
        click(settings.findViewById(R.id.btnLogout));
        // Logout asks for confirmation; the dialog's button is found by its label, because the
        // dialog is searched from its window's decor view.
        click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text(R.string.btn_logout)));

        assertNull(XApp.getInstance().getCachedUser());
        assertNull(RongIMClient.getInstance().getCurrentUserId());
        // The filter cache is keyed by "app_filters_" plus the user's getId() value, not
        // getUserId().
        assertNull(ACache.get(XApp.getInstance(), "app_filters_" + me.getId()).getAsString("cache_key_filters"));
        assertEquals(SplashActivity.class, next().getClass());
        // A fresh start with no cached user also ends on the splash screen.
        assertEquals(SplashActivity.class, StartRun.followStart().getClass());
    }

    @Test
    public void emptyMismatchedAndRefusedInputsEndInTheCodesOwnMessages() throws Exception {
        Activity page = open(R.id.btnPassword);
        TextView prompt = page.findViewById(R.id.tvPrompt);
        // The password form checks in a fixed order: old password missing, new password missing,
        // too short, repeat not equal, then the server's refusal. Each message replaces the last
        // one in tvPrompt.
        click(page.findViewById(R.id.btnDone));
        assertEquals(text(R.string.tips_param_request, text(R.string.label_old_password)), prompt.getText().toString());
        type(page, R.id.etPasswordOld, "wrong12");
        click(page.findViewById(R.id.btnDone));
        assertEquals(text(R.string.tips_param_request, text(R.string.label_new_password)), prompt.getText().toString());
        type(page, R.id.etPasswordNew, "abc");
        type(page, R.id.etPassword, "abc");
        click(page.findViewById(R.id.btnDone));
        assertEquals(text(R.string.tips_password_less), prompt.getText().toString());
        type(page, R.id.etPasswordNew, "secret22");
        type(page, R.id.etPassword, "secret23");
        click(page.findViewById(R.id.btnDone));
        assertEquals(text(R.string.tips_password_not_match), prompt.getText().toString());
        type(page, R.id.etPassword, "secret22");
        click(page.findViewById(R.id.btnDone));
        Backend.await(() -> "The old password is incorrect".equals(prompt.getText().toString()));
        // The refused change leaves the original password working on the server.
        assertEquals(1, login(email, PASSWORD).getCode());

        Activity feedback = open(R.id.btnFeedback);
        int reports = Backend.server().reports().size();
        click(feedback.findViewById(R.id.btnDone));
        // Empty feedback is stopped on the device with a toast, and the page stays open with the
        // server's report count unchanged.
        assertEquals(text(R.string.tips_param_request, text(R.string.label_content)), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        assertEquals(reports, Backend.server().reports().size());
    }

    // ---- helpers ----

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String text(int id, Object... args) {
        // Any args are format arguments for the string, as with tips_param_request filled with a
        // field label.
        return app().getString(id, args);
    }

    private static void idle() {
        // Runs tasks already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the settings screen through its route from an activity, as Mine's settings button does. */
    private static Activity openSettings() throws Exception {
        // A plain activity is enough to start the route; the settings screen itself is built from
        // the started intent by next().
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        RouteX.getInstance().make(mine).build("SettingsActivity").navigation();
        return next();
    }

    /** Taps a settings row and returns the screen it opens. */
    private static Activity open(int row) throws Exception {
        // A fresh settings screen is built on each call, so open can be called more than once in a
        // test.
        click(openSettings().findViewById(row));
        return next();
    }

    /** Builds the activity the app started last and brings it to the screen. */
    private static Activity next() throws Exception {
        // Started intents are read through the application's shadow, so screens started by any
        // activity are found, and each read removes the intent from the queue.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        // asSubclass fails fast if the started component is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** A tap a second after the last one, so the app's double-tap guard lets it through. */
    private static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A click on a hidden view fails the test instead of firing a listener the user could not
        // reach.
        assertTrue(view.isShown());
        view.performClick();
        idle();
    }

    private static void type(Activity page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    /** Drags the list up past its end, as a finger asking for the next page. */
    private static void pullUp(View view) {
        // All events share down time t. The finger goes down 10 px above the bottom edge, moves 40
        // px up every 16 ms for ten steps, and lifts at 200 ms, 400 px above where it started.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() - 10f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 400, 0));
        idle();
    }

    /**
     * Searches depth first and returns the first TextView, buttons included, whose text equals the
     * given text exactly, or null when none does.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String title(Activity page) {
        // tvTitleCenter holds the page title in the toolbar of the settings pages.
        return ((TextView) page.findViewById(R.id.tvTitleCenter)).getText().toString();
    }

    private static GetPushSettingsRes.PushSettingsBean pushSettings() {
        try {
            return IClient.getNoticeSettings().execute().body().getResult();
        } catch (IOException e) {
            // The IOException is rethrown unchecked so this read can be called from a lambda
            // without a throws clause.
            throw new IllegalStateException(e);
        }
    }

    private static LoginResBean login(String email, String password) throws IOException {
        SignInBean signIn = new SignInBean();
        // Login type 2 is the email login used throughout these tests.
        signIn.setLoginType(2);
        signIn.setEmail(email);
        signIn.setPassword(password);
        return IClient.login(signIn).execute().body();
    }

    /** A new account on the server, not signed in here; returns its user id. */
    private static String otherUser() throws IOException {
        String other = Backend.newEmail();
        Backend.register(other, PASSWORD, "Blocked user", 2);
        // The new account's user id is learned by logging it in through the API.
        return login(other, PASSWORD).getResult().getUserId();
    }
}
