/*
 * Covers password recovery from the sign-in screen, each test starting and ending signed out.
 * openReset walks from the splash screen through sign-in to the recovery screen. The tests take
 * the emailed or texted code from the test server's record, fill in the code and both password
 * fields, and accept the success alert. Checks use direct logins: the new password must work and
 * the old one must be refused. One test feeds bad input and expects the password to stay the same.
 */
package com.dalredex.social.genesis.settings;

import static com.dalredex.social.genesis.sign.SignScreens.awaitStarted;
import static com.dalredex.social.genesis.sign.SignScreens.dialogView;
import static com.dalredex.social.genesis.sign.SignScreens.login;
import static com.dalredex.social.genesis.sign.SignScreens.opened;
import static com.dalredex.social.genesis.sign.SignScreens.rowWithText;
import static com.dalredex.social.genesis.sign.SignScreens.tap;
import static com.dalredex.social.genesis.sign.SignScreens.toast;
import static com.dalredex.social.genesis.sign.SignScreens.type;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dalredex.social.genesis.R;
import com.dalredex.social.genesis.sign.SignInActivity;
import com.dalredex.social.genesis.sign.SignScreens;
import com.dalredex.social.genesis.splash.SplashActivity;

import net.evtelio.dating.start.StartRun;
import net.evtelio.dating.support.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RetrievePasswordTest {

    /**
     * Running before and after each test keeps a signed-in state from leaking into the next test.
     */
    @Before
    @After
    public void signedOut() {
        SignScreens.signedOut();
    }

    @Test
    public void resetByEmailChangesTheServersPasswordAndReturnsToTheSplashScreen() throws Exception {
        String email = Backend.newEmail();
        Backend.register(email, "oldpass1", "emily88", 2);
        RetrievePasswordActivity reset = openReset();

        // The email field is filled only after tapping tvEmail; the phone test taps tvCode instead
        // to pick a country.
        tap(reset, R.id.tvEmail);
        type(reset, R.id.etEmail, email);
        tap(reset, R.id.btnSend);
        // The code is created on the server when Send is handled, so its record is polled until it
        // exists and then read again for the form.
        Backend.await(() -> Backend.server().lastCode(email) != null);
        enterCodeAndPasswords(reset, Backend.server().lastCode(email), "newpass1", "newpass1");
        confirmReset();

        // A result code of 1 marks a successful login, and the old password must now be refused
        // with the server's message.
        assertEquals(1, login(2, null, email, "newpass1").getCode());
        assertEquals("The password is incorrect", login(2, null, email, "oldpass1").getMsg());
    }

    @Test
    public void resetByPhoneForThePickedCountry() throws Exception {
        String phone = SignScreens.newPhone();
        SignScreens.registerPhone("44", phone, "oldpass1");
        RetrievePasswordActivity reset = openReset();

        tap(reset, R.id.tvCode);
        // tvCode opens the dialog tagged MCCPickerDialog, and the row whose text matches "(United
        // Kingdom)" is picked to match the "44" the phone was registered with.
        tap(rowWithText(dialogView(reset, "MCCPickerDialog"), "(United Kingdom)"));
        type(reset, R.id.etPhone, phone);
        tap(reset, R.id.btnSend);
        Backend.await(() -> Backend.server().lastCode(phone) != null);
        enterCodeAndPasswords(reset, Backend.server().lastCode(phone), "newpass2", "newpass2");
        confirmReset();

        assertEquals(1, login(1, "44", phone, "newpass2").getCode());
        assertEquals("The password is incorrect", login(1, "44", phone, "oldpass1").getMsg());
    }

    @Test
    public void aMissingCodeUnequalPasswordsAndAWrongCodeLeaveThePasswordAlone() throws Exception {
        String email = Backend.newEmail();
        Backend.register(email, "oldpass1", "emily88", 2);
        RetrievePasswordActivity reset = openReset();
        tap(reset, R.id.tvEmail);
        type(reset, R.id.etEmail, email);

        // The empty-code and unequal-password cases are rejected on the device with a toast,
        // before any code has been sent.
        enterCodeAndPasswords(reset, "", "newpass1", "newpass1");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tips_verify_code_request), toast());
        enterCodeAndPasswords(reset, "123456", "newpass1", "newpass2");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tips_password_not_match), toast());
        tap(reset, R.id.btnSend);
        Backend.await(() -> Backend.server().lastCode(email) != null);
        // Prefixing the real code with "x" makes it wrong, so the refusal comes from the server
        // and is awaited instead of checked at once.
        enterCodeAndPasswords(reset, "x" + Backend.server().lastCode(email), "newpass1", "newpass1");
        Backend.await(() -> "The verification code is incorrect".equals(toast()));

        // After all three failures the original password still signs in.
        assertEquals(1, login(2, null, email, "oldpass1").getCode());
    }

    private static RetrievePasswordActivity openReset() throws ClassNotFoundException {
        // With no one signed in, followStart ends on the splash screen, which holds the sign-in
        // button.
        Activity splash = StartRun.followStart();
        tap(splash, R.id.btnSignIn);
        SignInActivity signIn = opened(SignInActivity.class).get();
        tap(signIn, R.id.btnPassword);
        return opened(RetrievePasswordActivity.class).get();
    }

    /**
     * The code goes in etCode, the new password in etPasswordNew and the repeat in etPassword, and
     * then Continue is pressed.
     */
    private static void enterCodeAndPasswords(Activity reset, String code, String password, String again) {
        type(reset, R.id.etCode, code);
        type(reset, R.id.etPasswordNew, password);
        type(reset, R.id.etPassword, again);
        tap(reset, R.id.btnContinue);
    }

    /** The success alert's OK signs out and opens the splash screen. */
    private static void confirmReset() {
        // The alert is shown asynchronously, so the test waits until the latest dialog exists and
        // is showing before it looks for the OK label.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tap(rowWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                RuntimeEnvironment.getApplication().getString(R.string.label_ok)));
        assertEquals(SplashActivity.class.getName(), awaitStarted());
    }
}
