package net.evtelio.dating.genesis.main;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalredex.library.app.XApp;

import net.evtelio.dating.start.StartRun;
import net.evtelio.dating.support.Backend;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/** Test steps around the main screen: users on the stand-in server, taps as a person makes them. */
public final class MainScreens {
    public static final String PASSWORD = "secret123";

    private MainScreens() {
    }

    /** Registers a user (gender 2) and returns its e-mail address; nobody is signed in by this. */
    public static String newUser(String name) throws IOException {
        String email = Backend.newEmail();
        Backend.register(email, PASSWORD, name, 2);
        return email;
    }

    /** Signs the user in (cached as the sign-in screen does) and returns the user id. */
    public static String signIn(String email) throws IOException {
        Backend.signIn(email, PASSWORD);
        return XApp.getInstance().getCachedUser().getUserId();
    }


    /** The start with a cached user: the main screen. */
    public static MainActivityApp start() throws Exception {
        Activity activity = StartRun.followStart();
        assertTrue("main screen expected, got " + activity, activity instanceof MainActivityApp);
        settle();
        return (MainActivityApp) activity;
    }

    /** A tap one second after the last one (the app drops taps in quick succession). */
    public static void tap(View view) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue("not tappable: " + view, view.isShown() && view.performClick());
        settle();
    }

    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** Taps the button with this text in the dialog shown last. */
    public static void tapInLatestDialog(int text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = withText(dialog.getWindow().getDecorView(), dialog.getContext().getString(text));
        assertTrue("no button in the dialog", button != null);
        tap(button);
    }

    public static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The fragment of the main screen shown for the page name; the others are hidden. */
    public static Fragment shownPage(FragmentActivity main) {
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() != 0 && f.isVisible()) {
                assertTrue("two pages shown", shown == null);
                shown = f;
            }
        }
        return shown;
    }

    /** A condition read from the stand-in server through IClient. */
    public interface ServerCheck {
        boolean holds() throws IOException;
    }

    /** Runs the main looper until the server's state satisfies the check. */
    public static void awaitServer(ServerCheck check) {
        Backend.await(() -> {
            try {
                return check.holds();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Lets replies of the stand-in server arrive and the main looper run. */
    public static void settle() {
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
