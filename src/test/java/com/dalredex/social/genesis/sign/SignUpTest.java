/*
 * Robolectric tests that drive sign-up from the start screen's button, through the account step by
 * email or phone and then steps two and three, to the main screen. Each successful run then logs
 * in through the API with the new credentials and checks what the server stored against the
 * choices that finishSteps made. The account-step test feeds invalid input in order and expects
 * each local check's message, plus the server's own messages for a wrong SMS code and a taken
 * email. Shared helpers here are package-private so SignInTest can reuse text.
 */
package com.dalredex.social.genesis.sign;

import static com.dalredex.social.genesis.sign.SignScreens.awaitStarted;
import static com.dalredex.social.genesis.sign.SignScreens.dialogView;
import static com.dalredex.social.genesis.sign.SignScreens.login;
import static com.dalredex.social.genesis.sign.SignScreens.opened;
import static com.dalredex.social.genesis.sign.SignScreens.pick;
import static com.dalredex.social.genesis.sign.SignScreens.rowWithText;
import static com.dalredex.social.genesis.sign.SignScreens.tap;
import static com.dalredex.social.genesis.sign.SignScreens.toast;
import static com.dalredex.social.genesis.sign.SignScreens.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalredex.api.model.ProfileBean;
import com.dalredex.api.model.basic.SignUpBean;
import com.dalredex.library.app.XApp;
import com.dalredex.social.genesis.R;
import com.dalredex.social.genesis.sign.fragment.AccountFragment;
import com.dalredex.social.genesis.sign.fragment.StepThreeFragment;
import com.dalredex.social.genesis.sign.fragment.StepTwoFragment;

import net.evtelio.dating.genesis.main.MainActivityApp;
import net.evtelio.dating.start.StartRun;
import net.evtelio.dating.support.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /**
     * Runs on both sides of each test so that no pending reply crosses into another test.
     */
    @Before
    @After
    public void signedOut() {
        SignScreens.signedOut();
    }

    @Test
    public void signUpByEmailStoresTheAccountWithItsStepsAndOpensTheMainScreen() throws Exception {
        String email = Backend.newEmail();
        SignUpActivity signUp = openSignUp();

        tap(signUp, R.id.tvEmail);
        type(signUp, R.id.etUsername, "emily88");
        type(signUp, R.id.etEmail, email);
        type(signUp, R.id.etPassword, "secret1");
        // btnContinue only sends step one to the server. finishSteps waits for the server's answer
        // before it touches step two.
        tap(signUp, R.id.btnContinue);
        finishSteps(signUp);

        assertEquals(email, XApp.getInstance().getCachedUser().getEmail());
        // Login type 2 is email, so the area code is null. getResult is the stored profile that
        // assertStepsStored then checks.
        ProfileBean account = login(2, null, email, "secret1").getResult();
        assertEquals("emily88", account.getUserName());
        assertStepsStored(account);
    }

    @Test
    public void signUpByPhoneWithTheSmsCodeForThePickedCountry() throws Exception {
        String phone = SignScreens.newPhone();
        SignUpActivity signUp = openSignUp();

        // The country picker is a dialog fragment. The United Kingdom row sets the code that the
        // later login passes as "44".
        tap(signUp, R.id.tvCode);
        tap(rowWithText(dialogView(signUp, "MCCPickerDialog"), "(United Kingdom)"));
        assertEquals("+044", ((TextView) signUp.findViewById(R.id.tvCode)).getText().toString());
        type(signUp, R.id.etUsername, "phoebe77");
        type(signUp, R.id.etPhone, phone);
        // The code is requested for the typed number. The await then polls the test server until
        // it has recorded a code for this phone, and the same code is typed into etCode.
        tap(signUp, R.id.btnSend);
        Backend.await(() -> Backend.server().lastCode(phone) != null);
        type(signUp, R.id.etPassword, "secret2");
        type(signUp, R.id.etCode, Backend.server().lastCode(phone));
        tap(signUp, R.id.btnContinue);
        finishSteps(signUp);

        assertEquals(phone, XApp.getInstance().getCachedUser().getPhoneNum());
        // Login type 1 is by phone and needs the same area code that was picked on screen.
        ProfileBean account = login(1, "44", phone, "secret2").getResult();
        assertEquals("phoebe77", account.getUserName());
        assertStepsStored(account);
    }

    @Test
    public void theAccountStepStopsBadInputWithTheCodesOwnMessages() throws Exception {
        String taken = Backend.newEmail();
        // Registered ahead so that the email branch can reach the server's already-registered
        // reply.
        Backend.register(taken, "secret1", "taken1", 1);
        String phone = SignScreens.newPhone();
        SignUpActivity signUp = openSignUp();

        // Six digits are too few, so the send is refused locally and the server never records a
        // code for the number.
        type(signUp, R.id.etPhone, "202555");
        tap(signUp, R.id.btnSend);
        assertEquals(text(R.string.tips_phone_mun_less), toast());
        assertNull(Backend.server().lastCode("202555"));
        // With everything empty, the nickname is the first field checked on continue.
        tap(signUp, R.id.btnContinue);
        assertEquals("Nickname is required.", toast());
        type(signUp, R.id.etUsername, "phoebe");
        type(signUp, R.id.etPassword, "secret1");
        type(signUp, R.id.etPhone, phone);
        // Nickname, password and a valid phone are filled in but no code has been typed, so
        // continue asks for the verification code.
        tap(signUp, R.id.btnContinue);
        assertEquals(text(R.string.tips_verify_code_request), toast());
        tap(signUp, R.id.btnSend);
        Backend.await(() -> Backend.server().lastCode(phone) != null);
        // Prefixing "x" makes the code wrong while keeping it non-empty, so it passes the local
        // check and only the server rejects it.
        type(signUp, R.id.etCode, "x" + Backend.server().lastCode(phone));
        tap(signUp, R.id.btnContinue);
        Backend.await(() -> "The verification code is incorrect".equals(toast()));

        // Switching to email keeps the typed nickname and password. Each remaining attempt then
        // changes one field to reach the next check.
        tap(signUp, R.id.tvEmail);
        type(signUp, R.id.etEmail, "phoebe.example.com");
        tap(signUp, R.id.btnContinue);
        assertEquals(text(R.string.tips_email_format_invalid), toast());
        type(signUp, R.id.etEmail, taken);
        // Even with the taken email, the short password is caught locally before any request, so
        // the password message shows instead of the server's.
        type(signUp, R.id.etPassword, "12345");
        tap(signUp, R.id.btnContinue);
        assertEquals(text(R.string.tips_password_less), toast());
        type(signUp, R.id.etPassword, "secret1");
        tap(signUp, R.id.btnContinue);
        Backend.await(() -> "This email is already registered".equals(toast()));
        // After the server refuses the email, the screen stays on the account fragment and does
        // not move on to step two.
        assertTrue(page(signUp) instanceof AccountFragment);
    }

    /**
     * Resolves a string resource through the application, so expectations follow whatever text the
     * app's resources hold. SignInTest imports it.
     */
    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Same path as SignInTest's openSignIn but from the sign-up button. It returns the built
     * SignUpActivity.
     */
    static SignUpActivity openSignUp() throws ClassNotFoundException {
        Activity splash = StartRun.followStart();
        tap(splash, R.id.btnSignUp);
        return opened(SignUpActivity.class).get();
    }

    /**
     * Each step is a fragment placed in the mBottomLayout container. The current step is whatever
     * occupies it.
     */
    static Fragment page(SignUpActivity signUp) {
        return signUp.getSupportFragmentManager().findFragmentById(R.id.mBottomLayout);
    }

    /** From the server's check of step 1 to the main screen: steps 2 and 3 as a user fills them. */
    static void finishSteps(SignUpActivity signUp) throws IOException {
        // Step two appears only after the server accepts step one, so the wait polls for it rather
        // than asserting straight away.
        Backend.await(() -> page(signUp) instanceof StepTwoFragment);
        tap(signUp, R.id.btnContinue);
        assertEquals("Gender is required.", toast());
        // The single-choice pick closes its dialog by itself. The birthday dialog is confirmed
        // with OK on its preset date, which assertStepsStored expects to store age 25.
        tap(signUp, R.id.lytGender);
        pick(signUp, "Woman");
        tap(signUp, R.id.lytBirthday);
        SignScreens.ok(SignScreens.dialogView(signUp, "DatePickerDialog"));
        tap(signUp, R.id.lytMaritalStatus);
        pick(signUp, "Divorced");
        tap(signUp, R.id.lytEducation);
        pick(signUp, "Bachelor's degree");
        tap(signUp, R.id.btnContinue);

        assertTrue(page(signUp) instanceof StepThreeFragment);
        tap(signUp, R.id.lytRelationship);
        // Two rows are picked, so pick taps OK. A single choice would have closed on its own.
        pick(signUp, "Friendship", "Marriage");
        tap(signUp, R.id.btnContinue);
        assertEquals("Profile photo is required.", toast());
        tap(signUp, R.id.ivPhotoHolder);
        uploadAvatar(signUp);
        // The avatar upload finishes asynchronously. Continuing before SignUpBean holds the image
        // would repeat the profile-photo message.
        Backend.await(() -> SignUpBean.getInstance().getAvatarImg() != null);
        tap(signUp, R.id.btnContinue);

        assertEquals(MainActivityApp.class.getName(), awaitStarted());
        // The sign-up screen finishes as the main screen starts, and the cached user must hold a
        // non-empty token.
        assertTrue(signUp.isFinishing());
        assertTrue(XApp.getInstance().getCachedUser().getToken().length() > 0);
    }

    /** Picks a 90x60 photo from the gallery in the upload dialog the tap opened, then crops it. */
    static void uploadAvatar(SignUpActivity signUp) throws IOException {
        // Grants the media permissions up front so the choose-photo button goes straight to the
        // gallery intent and no permission request comes first.
        Shadows.shadowOf(signUp.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.ACCESS_MEDIA_LOCATION);
        tap(dialogView(signUp, "UploadPhotoDialog").findViewById(R.id.btnChoosePhoto));
        Intent pick = Shadows.shadowOf(signUp).getNextStartedActivityForResult().intent;
        // Reading the same intent through getNextStartedActivity also consumes it. Without that,
        // the later awaitStarted would return the gallery intent and not the main screen.
        assertEquals(pick, Shadows.shadowOf(signUp).getNextStartedActivity());
        File photo = new File(signUp.getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a real 90 by 60 JPEG at quality 90 into the cache directory. Its file Uri
            // becomes the gallery's result data.
            Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Shadows.shadowOf(signUp).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The crop dialog opens from the received result. Its done button starts the upload that
        // finishSteps then waits for.
        tap(dialogView(signUp, "CropPhotoDialog").findViewById(R.id.btnDone));
    }

    /** What finishSteps chose, as the server keeps it; age range and height range are the defaults. */
    static void assertStepsStored(ProfileBean account) {
        // These values are the server's codes for the rows picked in finishSteps. For example,
        // "Woman" stores sex 2, "Divorced" stores marital status 2, and "Bachelor's degree" stores
        // education 3.
        assertEquals(2, account.getSex());
        assertEquals(25, account.getAge());
        assertEquals(2, account.getMaritalStatus());
        assertEquals(3, account.getEducation());
        assertArrayEquals(new int[]{1}, account.getSeek());
        assertArrayEquals(new int[]{2, 3, 5}, account.getInterested());
        assertEquals("18-80", account.getAgeRange());
        assertEquals("1-71", account.getHeightRange());
        // The image name must hold "/photos/" and end in "_60x60_", a square matching the 60-pixel
        // shorter side of the 90x60 photo that uploadAvatar sends. The path is the assertion's
        // message.
        assertTrue(account.getAvatarImg(), account.getAvatarImg().contains("/photos/") && account.getAvatarImg().endsWith("_60x60_"));
    }
}
