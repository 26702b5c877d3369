/*
 * Robolectric tests that sign in on the screen reached from the start screen's sign-in button, by
 * email or by phone, then check the cached user and the activity the app starts next. Each test
 * first registers its own account on the test backend. It then types into the screen's fields,
 * taps sign in, and waits for the main screen or for the server's message. The signedOut hook
 * settles pending replies so that no reply from one test is still pending when the next one
 * starts.
 */
package com.dalredex.social.genesis.sign;

import static com.dalredex.social.genesis.sign.SignScreens.awaitStarted;
import static com.dalredex.social.genesis.sign.SignScreens.dialogView;
import static com.dalredex.social.genesis.sign.SignScreens.opened;
import static com.dalredex.social.genesis.sign.SignScreens.requestStarted;
import static com.dalredex.social.genesis.sign.SignScreens.rowWithText;
import static com.dalredex.social.genesis.sign.SignScreens.tap;
import static com.dalredex.social.genesis.sign.SignScreens.toast;
import static com.dalredex.social.genesis.sign.SignScreens.type;
import static com.dalredex.social.genesis.sign.SignUpTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dalredex.library.app.XApp;
import com.dalredex.library.model.CUserBean;
import com.dalredex.social.genesis.R;

import net.evtelio.dating.DispatchActivity;
import net.evtelio.dating.genesis.main.MainActivityApp;
import net.evtelio.dating.start.StartRun;
import net.evtelio.dating.support.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    @After
    public void signedOut() {
        SignScreens.signedOut();
    }

    @Test
    public void signInByEmailOpensTheMainScreenAndTheNextStartGoesStraightThere() throws Exception {
        String email = Backend.newEmail();
        // Registers the account on the backend so the sign-in has something to match. A fresh
        // email from newEmail keeps runs from colliding with accounts made earlier.
        Backend.register(email, "secret1", "emily88", 2);
        SignInActivity signIn = openSignIn().get();

        tap(signIn, R.id.tvEmail);
        // A space typed in the email is dropped and typing goes on at the end.
        EditText field = signIn.findViewById(R.id.etEmail);
        // The field is set to "emily" with the cursor at its end, then a space and "88" are
        // inserted at the selection end. The expected "emily88" shows that the space was refused
        // and the cursor stayed at the end, so "88" followed straight on.
        field.setText("emily");
        field.setSelection(field.length());
        field.getText().insert(field.getSelectionEnd(), " ");
        field.getText().insert(field.getSelectionEnd(), "88");
        assertEquals("emily88", field.getText().toString());
        // The probe text is replaced wholesale by the registered address before signing in.
        type(signIn, R.id.etEmail, email);
        type(signIn, R.id.etPassword, "secret1");
        tap(signIn, R.id.btnSignIn);

        // awaitStarted polls until an activity start is recorded and then consumes it, so the
        // check at the end of the test sees only the start made by DispatchActivity.
        assertEquals(MainActivityApp.class.getName(), awaitStarted());
        CUserBean user = XApp.getInstance().getCachedUser();
        assertEquals(email, user.getEmail());
        assertEquals("secret1", user.getRandom());
        // This is the intent the launcher sends. With a user now cached, DispatchActivity is
        // expected to go directly to the main screen and not to the sign-in screen.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(DispatchActivity.class, launch).setup();
        assertEquals(MainActivityApp.class.getName(), awaitStarted());
    }

    @Test
    public void signInByPhoneKeepsThePickedCountryCodeWhenTheScreenComesBack() throws Exception {
        String phone = SignScreens.newPhone();
        // The account is registered through the API under area code 44. That is the code the
        // United Kingdom row must produce, or the sign-in would not match it.
        SignScreens.registerPhone("44", phone, "secret2");
        ActivityController<SignInActivity> controller = openSignIn();
        SignInActivity signIn = controller.get();

        tap(signIn, R.id.tvCode);
        // The country picker is a dialog fragment tagged "MCCPickerDialog". rowWithText finds the
        // clickable row that holds that label.
        tap(rowWithText(dialogView(signIn, "MCCPickerDialog"), "(United Kingdom)"));
        // As on a return from the forgot-password screen.
        controller.pause().stop().restart().start().resume();
        // Area code 44 is shown zero-padded as "+044" even after the full lifecycle round trip,
        // which proves the pick was kept rather than reset to a default.
        assertEquals("+044", ((TextView) signIn.findViewById(R.id.tvCode)).getText().toString());
        type(signIn, R.id.etPhone, phone);
        type(signIn, R.id.etPassword, "secret2");
        tap(signIn, R.id.btnSignIn);

        assertEquals(MainActivityApp.class.getName(), awaitStarted());
        // The cached user carries the area code without the plus sign or padding.
        assertEquals("44", XApp.getInstance().getCachedUser().getAreaCode());
        assertEquals(phone, XApp.getInstance().getCachedUser().getPhoneNum());
    }

    @Test
    public void badInputStopsWithTheCodesMessageAndOnlyAWrongPasswordReachesTheServer() throws Exception {
        String email = Backend.newEmail();
        Backend.register(email, "secret1", "emily88", 2);
        SignInActivity signIn = openSignIn().get();

        // Nine digits, one fewer than the ten that newPhone gives as the sign rules' least. The
        // screen starts on phone input, so the phone check fires.
        type(signIn, R.id.etPhone, "202555012");
        type(signIn, R.id.etPassword, "secret1");
        tap(signIn, R.id.btnSignIn);
        assertEquals(text(R.string.tips_phone_mun_less), toast());
        // Switching to email leaves the email field empty, so the empty-input message comes first.
        tap(signIn, R.id.tvEmail);
        tap(signIn, R.id.btnSignIn);
        assertEquals("Email is required.", toast());
        // This address has a name and a domain but no dotted ending.
        type(signIn, R.id.etEmail, "emily@example");
        tap(signIn, R.id.btnSignIn);
        assertEquals(text(R.string.tips_email_format_invalid), toast());
        type(signIn, R.id.etEmail, email);
        // Five characters, one short of the six-character minimum.
        type(signIn, R.id.etPassword, "12345");
        tap(signIn, R.id.btnSignIn);
        assertEquals(text(R.string.tips_password_less), toast());
        // No loading dialog came up for any of the four rejected attempts, so none of them
        // produced a request.
        assertFalse(requestStarted());

        // This password passes every local check but does not match, so only the server can reject
        // it. Its message arrives as a toast after the reply, and nothing is cached.
        type(signIn, R.id.etPassword, "secret2");
        tap(signIn, R.id.btnSignIn);
        Backend.await(() -> "The password is incorrect".equals(toast()));
        assertEquals(null, XApp.getInstance().getCachedUser());
    }

    private static ActivityController<SignInActivity> openSignIn() throws ClassNotFoundException {
        // followStart returns the start screen. opened then consumes the intent its button started
        // and builds SignInActivity from it, as Android would.
        Activity splash = StartRun.followStart();
        tap(splash, R.id.btnSignIn);
        return opened(SignInActivity.class);
    }
}
