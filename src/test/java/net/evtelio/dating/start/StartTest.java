/*
 * Runs the launcher start with no signed-in user and checks that it ends on SplashActivity with
 * both the sign-up and sign-in buttons visible and wired to click listeners.
 */
package net.evtelio.dating.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.dalredex.social.genesis.R;
import com.dalredex.social.genesis.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withNoUserTheStartShowsTheSplashScreen() throws Exception {
        Activity activity = StartRun.followStart();

        assertEquals(SplashActivity.class, activity.getClass());
        View signUp = activity.findViewById(R.id.btnSignUp);
        View signIn = activity.findViewById(R.id.btnSignIn);
        // isShown also requires every ancestor to be visible, not only the button itself.
        assertTrue(signUp.isShown() && signUp.hasOnClickListeners());
        assertTrue(signIn.isShown() && signIn.hasOnClickListeners());
    }
}
