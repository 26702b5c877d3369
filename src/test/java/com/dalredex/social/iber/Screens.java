package com.dalredex.social.iber;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalredex.api.model.ProfileBean;
import com.dalredex.library.app.XApp;
import com.dalredex.library.route.RouteX;

import net.evtelio.dating.support.Backend;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/** Users on the stand-in server, and screens opened through the app's routes as its callers do. */
public final class Screens {
    private static final String PASSWORD = "secret12";

    private Screens() {
    }

    /** Registers a user by e-mail and returns the address. */
    public static String newUser(String name, int gender) throws IOException {
        String email = Backend.newEmail();
        Backend.register(email, PASSWORD, name, gender);
        return email;
    }

    /** Signs the user in (the app's cached user from now on) and returns the user id. */
    public static String signIn(String email) throws IOException {
        Backend.signIn(email, PASSWORD);
        return XApp.getInstance().getCachedUser().getUserId();
    }

    /** What RouteX starts for the page from an activity, with the extras its callers give. */
    public static Intent route(String page, Bundle extras) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RouteX.getInstance().make(host).build(page).with(extras).navigation();
        return started(host);
    }

    public static Bundle tab(int tab) {
        Bundle extras = new Bundle();
        extras.putInt("extra_target_tab", tab);
        return extras;
    }

    public static Intent started(Activity from) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        return next;
    }

    /** Waits for a reply that starts an activity, and returns what was started. */
    public static Intent awaitStarted(Activity from) {
        Backend.await(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
        return started(from);
    }

    /** The user id of the profile an intent opens. */
    public static String profileOf(Intent profile) {
        assertTrue(profile.getComponent().getClassName().endsWith("ProfileActivity"));
        return ((ProfileBean) profile.getSerializableExtra("extra_profile_bean")).getUserId();
    }

    /** Creates, starts and resumes the activity the intent names. */
    public static <T extends Activity> ActivityController<T> launch(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** A tap as a person makes it: not within the app's fast-click interval of the last one. */
    public static void tap(View view) {
        idle(1000);
        view.performClick();
        idle(100);
    }

    /** Lets time pass on the main looper, frame by frame, so animations run to their ends. */
    public static void idle(long millis) {
        for (long t = 0; t < millis; t += 20) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }
}
