package com.dalredex.social.genesis.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dalredex.api.IClient;
import com.dalredex.api.model.SMSRequestBody;
import com.dalredex.api.model.basic.SignInBean;
import com.dalredex.api.model.basic.SignUpBean;
import com.dalredex.api.response.LoginResBean;
import com.dalredex.library.dialog.CustomProgressDialog;
import com.dalredex.social.genesis.R;

import net.evtelio.dating.support.Backend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** Drives the sign screens as a user does: taps (after the fast-click pause), typing, the pickers. */
public final class SignScreens {
    private static final AtomicInteger PHONES = new AtomicInteger();

    private SignScreens() {
    }

    /**
     * No reply pending from this test's screens when the next test starts.
     */
    public static void signedOut() {
        Backend.settle();
    }

    public static void tap(View view) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue("not shown: " + view, view.isShown());
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    public static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        assertTrue(field.isShown());
        field.setText(text);
    }

    /** The activity the app started last, built as Android would start it. */
    public static <T extends Activity> ActivityController<T> opened(Class<T> type) {
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** Waits for the app to start an activity and returns its class name. */
    public static String awaitStarted() {
        Backend.await(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Whether the loading dialog the screens show right before a request ever came up. */
    public static boolean requestStarted() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof CustomProgressDialog) {
                return true;
            }
        }
        return false;
    }

    /** In the shown AttrPickDialog, taps the rows with these texts, then OK (a single choice needs none). */
    public static void pick(FragmentActivity host, String... rows) {
        View root = dialogView(host, "AttrPickDialog");
        for (String row : rows) {
            tap(rowWithText(root, row));
        }
        if (rows.length > 1) {
            ok(root);
        }
        assertNull(host.getSupportFragmentManager().findFragmentByTag("AttrPickDialog"));
    }

    /** Taps OK on a dialog with the dialog tool bar (cancel, title, OK). */
    public static void ok(View dialogRoot) {
        tap(rowWithText(dialogRoot, RuntimeEnvironment.getApplication().getString(R.string.label_ok)));
    }

    public static View dialogView(FragmentActivity host, String tag) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " not shown", dialog);
        return dialog.getView();
    }

    /** The view with exactly this text, or the clickable row holding it. */
    public static View rowWithText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = rowWithText(group.getChildAt(i), text);
                if (found != null) {
                    return !found.hasOnClickListeners() && ((View) found.getParent()).hasOnClickListeners()
                            ? (View) found.getParent() : found;
                }
            }
        }
        return null;
    }

    /** Registers an account by phone through IClient, with the SMS code the server sent. */
    public static void registerPhone(String areaCode, String phone, String password) throws IOException {
        Backend.server();
        SMSRequestBody sms = new SMSRequestBody();
        sms.setSmsType(1);
        sms.setAreaCode(areaCode);
        sms.setPhoneNum(phone);
        assertEquals(1, IClient.sendSMSVerifyCode(sms).execute().body().getCode());
        SignUpBean.clear();
        SignUpBean signUp = SignUpBean.getInstance();
        signUp.setRegisterType(1);
        signUp.setAreaCode(areaCode);
        signUp.setPhoneNum(phone);
        signUp.setVerifyCode(Backend.server().lastCode(phone));
        signUp.setPassword(password);
        signUp.setNickname("phoneuser");
        signUp.setGender(1);
        assertEquals(1, IClient.register().execute().body().getCode());
        SignUpBean.clear();
    }

    /** The server's answer to a sign-in; type 1 phone (areaCode, phone), 2 email. */
    public static LoginResBean login(int type, String areaCode, String account, String password) throws IOException {
        SignInBean signIn = new SignInBean();
        signIn.setLoginType(type);
        signIn.setAreaCode(areaCode);
        if (type == 1) {
            signIn.setPhoneNum(account);
        } else {
            signIn.setEmail(account);
        }
        signIn.setPassword(password);
        return IClient.login(signIn).execute().body();
    }

    /** A phone number no other test uses: ten digits, the sign rules' least, from a counter. */
    public static String newPhone() {
        return "7" + String.format(Locale.US, "%09d", PHONES.incrementAndGet());
    }
}
