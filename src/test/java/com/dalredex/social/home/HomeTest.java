/*
 * Robolectric tests of the home screen of the main activity: its grid, its sort buttons, the
 * premium strip, the premium list and the filter editor. Users are created and positioned on the
 * test backend through the API, as their own apps would do it, before the test signs in and starts
 * the main screen. Location comes from a shadowed LocationManager set by device() and from the
 * DeviceGeocoder shadow, whose static lost flag endTest resets. Assertions read names off laid-out
 * rows only after tile() has idled the looper and settled the backend, so replies still in flight
 * land first.
 */
package com.dalredex.social.home;

import static com.dalredex.social.iber.Screens.started;
import static net.evtelio.dating.genesis.main.MainScreens.tap;
import static net.evtelio.dating.genesis.main.MainScreens.tapInLatestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalredex.api.IClient;
import com.dalredex.api.model.LocationReqBean;
import com.dalredex.api.model.ProfileBean;
import com.dalredex.api.model.VisitorBean;
import com.dalredex.library.afinal.ACache;
import com.dalredex.library.app.XApp;
import com.dalredex.library.dialog.AgeRangeDialog;
import com.dalredex.library.dialog.AttrPickDialog;
import com.dalredex.library.dialog.HeightRangeDialog;
import com.dalredex.library.model.LocationBean;
import com.dalredex.social.home.fragment.HomeFragment;
import com.dalredex.social.iber.Screens;

import net.evtelio.dating.XRegionActivityApp;
import net.evtelio.dating.billing.BillingActivityApp;
import net.evtelio.dating.genesis.main.MainActivityApp;
import net.evtelio.dating.genesis.main.MainScreens;
import net.evtelio.dating.support.Backend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The Config line installs DeviceGeocoder in place of Geocoder for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeTest.DeviceGeocoder.class)
public class HomeTest {

    /** The device's geocoder: it names Lisbon for any position, or finds nothing while lost. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static, so a test that sets it affects every later geocoder call until endTest clears
         * it.
         */
        static boolean lost;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // An empty list is what the app gets when an address lookup finds nothing.
            if (lost) return Collections.emptyList();
            Address address = new Address(Locale.US);
            address.setLocality("Lisbon");
            address.setCountryName("Portugal");
            address.setCountryCode("PT");
            return Collections.singletonList(address);
        }
    }

    @After
    public void endTest() {
        // Restored here so a test that leaves the geocoder lost cannot affect the next test.
        DeviceGeocoder.lost = false;
        Backend.settle();
    }

    @Test
    public void theThreeSortsListOtherUsersPageByPageAndATileOpensTheProfile() throws Exception {
        String ines = Screens.newUser("Ines", 2);
        // Newest first, the other users are Vera, Nuno, the nineteen fillers, and then Ines. A
        // 20-row first page therefore ends inside the fillers, and rows 20 and 21 of the second
        // page are the last filler and Ines.
        for (int i = 0; i < 19; i++) Screens.newUser("Filler", 2);
        // Nuno is placed at the same coordinates the device reports later, so the distance sort
        // puts him first.
        String nuno = place(Screens.newUser("Nuno", 1), 38.7223, -9.1393);
        Screens.newUser("Vera", 2);
        XApp.getInstance().clearCachedUser(); // signed out: the next sign-in carries no one's token
        nextSecond(); // the server keeps activity by the second
        // Ines signs in during a later second than anyone created before, so the last-login sort
        // puts her at the top.
        Screens.signIn(ines);
        String me = Screens.signIn(Screens.newUser("Rita", 2));
        device(true, 38.7223, -9.1393);

        MainActivityApp main = MainScreens.start();
        View home = home(main);
        RecyclerView grid = home.findViewById(R.id.mRecyclerView);
        assertEquals("Vera", tile(grid, 0));
        // Only the first page has loaded, 20 rows, before the pull-up asks for the next one.
        assertEquals(20, grid.getAdapter().getItemCount());
        pullUp(home.findViewById(R.id.mRefreshLayout), grid);
        assertEquals("Filler", tile(grid, 20));
        assertEquals("Ines", tile(grid, 21));

        tap(home.findViewById(R.id.btnLastLogin));
        assertEquals("Ines", tile(grid, 0));

        tap(home.findViewById(R.id.btnDistance));
        // Distance sorting makes the app send the device position. The check waits for the server
        // to record it, then compares the latitude within 1e-6.
        MainScreens.awaitServer(() -> Backend.server().position(me) != null);
        assertEquals("Nuno", tile(grid, 0));
        assertEquals(38.7223, Backend.server().position(me)[0], 1e-6);

        // Tapping the avatar of the first tile opens a profile screen. profileOf reads which user
        // it was started for.
        tap(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivAvatar));
        assertEquals(nuno, Screens.profileOf(started(main)));
    }

    @Test
    public void filtersPickedAndSavedRefreshTheGridWithWhatTheServerMatches() throws Exception {
        // Lena and Olaf get age 45, height 40 and marital status 1, and Mia keeps the defaults.
        // The saved filter for women, Single, a raised age minimum and a raised height minimum is
        // expected to leave only Lena, since Olaf is registered with gender 1.
        profile(Screens.newUser("Lena", 2), 45, 40, 1);
        profile(Screens.newUser("Olaf", 1), 45, 40, 1);
        Screens.newUser("Mia", 2);
        Screens.signIn(Screens.newUser("Rita", 2));
        MainActivityApp main = MainScreens.start();
        View home = home(main);

        tap(home.findViewById(R.id.btnFilter));
        FragmentActivity filter = Screens.<FragmentActivity>launch(started(main)).get();
        assertEquals(main.getString(R.string.label_no_preference), text(filter, R.id.tvSeeking));

        tap(filter.findViewById(R.id.lytSeeking));
        // Row 1 of the seeking picker is "Women", which is saved as gender 2.
        pickRow(shown(filter, AttrPickDialog.class), 1);
        assertEquals("Women", text(filter, R.id.tvSeeking));

        tap(filter.findViewById(R.id.lytAgeRange));
        AgeRangeDialog age = shown(filter, AgeRangeDialog.class);
        assertEquals("18-80", text(age.requireView(), R.id.tvMin) + "-" + text(age.requireView(), R.id.tvMax));
        // The age bar spans 18 to 80, so 62 steps, and (40 - 18) / 62 ≈ 0.355 of the track aims
        // its minimum at 40. The check accepts any minimum from 36 to 44, not one exact value.
        touch(age.requireView().findViewById(R.id.mRangeSeekBar), (40 - 18) / 62f);
        save(age.requireView());
        assertTrue(text(filter, R.id.tvAgeRange), text(filter, R.id.tvAgeRange).matches("(3[6-9]|4[0-4])-80"));

        tap(filter.findViewById(R.id.lytHeight));
        HeightRangeDialog height = shown(filter, HeightRangeDialog.class);
        assertEquals("140cm-210cm", text(height.requireView(), R.id.tvMin) + "-" + text(height.requireView(), R.id.tvMax));
        // The height bar has 70 steps, and (30 - 1) / 70 ≈ 0.414 of the track moves the minimum.
        // The pattern accepts a minimum from 160 to 179 with the maximum left at 210.
        touch(height.requireView().findViewById(R.id.mRangeSeekBar), (30 - 1) / 70f);
        save(height.requireView());
        assertTrue(text(filter, R.id.tvHeight), text(filter, R.id.tvHeight).matches("1[6-7]\\d-210"));

        tap(filter.findViewById(R.id.lytMaritalStatus));
        pickRow(shown(filter, AttrPickDialog.class), 0);
        assertEquals("Single", text(filter, R.id.tvMaritalStatus));

        // Done closes the editor and refreshes the grid with the filters applied. The filters are
        // also stored per user id in ACache under "cache_key_filters" as JSON.
        tap(filter.findViewById(R.id.btnDone));
        assertTrue(filter.isFinishing());
        RecyclerView grid = home.findViewById(R.id.mRecyclerView);
        assertEquals("Lena", tile(grid, 0));
        assertEquals(1, grid.getAdapter().getItemCount());
        String saved = ACache.get(XApp.getInstance(), "app_filters_" + XApp.getInstance().getCachedUser().getId())
                .getAsString("cache_key_filters");
        assertTrue(saved, saved.contains("\"gender\":[2]") && saved.contains("\"maritalStatus\":[1]"));

        // Opened again, the editor shows the saved filters and its range dialog starts from them.
        tap(home.findViewById(R.id.btnFilter));
        FragmentActivity again = Screens.<FragmentActivity>launch(started(main)).get();
        assertEquals("Women", text(again, R.id.tvSeeking));
        // The height text must equal the one shown when the filters were saved, whichever value
        // the earlier touch produced.
        assertEquals(text(filter, R.id.tvHeight), text(again, R.id.tvHeight));
        tap(again.findViewById(R.id.lytAgeRange));
        View reopened = shown(again, AgeRangeDialog.class).requireView();
        // The range dialog opened again starts from the saved range, so its min and max match the
        // editor's text.
        assertEquals(text(again, R.id.tvAgeRange), text(reopened, R.id.tvMin) + "-" + text(reopened, R.id.tvMax));
    }

    @Test
    public void premiumUsersFillTheStripAndTheListToLikeAndChatAndTheMoreTileOpensBilling() throws Exception {
        List<String> golds = new ArrayList<>();
        // Each gold user becomes premium by signing in and sending a receipt while the server's
        // paid verification is on. It is turned off again so later requests are verified normally.
        for (int i = 1; i <= 5; i++) {
            String email = Screens.newUser("Gold" + i, 2);
            Backend.server().setPaidVerification(true);
            golds.add(Screens.signIn(email));
            IClient.googleVerify("receipt-" + i).execute();
            Backend.server().setPaidVerification(false);
        }
        Screens.signIn(Screens.newUser("Rita", 2));
        MainActivityApp main = MainScreens.start();
        RecyclerView strip = home(main).findViewById(R.id.rvPremium);

        // The tile at strip position 0 opens billing, not a profile. Strip position 1 opens the
        // newest premium user, Gold5.
        tap(strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivAvatar));
        Intent billing = started(main);
        assertEquals(BillingActivityApp.class.getName(), billing.getComponent().getClassName());
        assertFalse(Screens.launch(billing).get().isFinishing());
        tap(strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivAvatar));
        assertEquals(golds.get(4), Screens.profileOf(started(main)));

        tap(home(main).findViewById(R.id.btnMore));
        Activity premium = Screens.launch(started(main)).get();
        // Settles the premium screen's replies before its first card and rows are read.
        Backend.settle();
        View first = premium.findViewById(R.id.pilOne);
        assertEquals("Gold5, 31", text(first, R.id.tvUsername));
        RecyclerView rows = premium.findViewById(R.id.mRecyclerView);
        // The expected labels join the name and the age with a comma.
        assertEquals("Gold2, 31", tile(rows, 1));

        // Row 1 of the premium list is Gold2, whose id is golds.get(1). The like shows on the
        // server's list of liked users and as the liked drawable on the button.
        ImageView like = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnLike);
        tap(like);
        assertTrue(liked().contains(golds.get(1)));
        assertEquals(R.drawable._ff_ic_home_liked, Shadows.shadowOf(like.getDrawable()).getCreatedFromResId());
        // A second tap on a liked button asks for confirmation, and only the dislike answer
        // removes the like.
        tap(like);
        tapInLatestDialog(R.string.label_dislike);
        assertFalse(liked().contains(golds.get(1)));

        tap(first.findViewById(R.id.btnMessage));
        Intent chat = started(premium);
        assertTrue(chat.getComponent().getClassName().endsWith("ChatActivityApp"));
        // The message button on the first card starts the chat activity with Gold5's id as the
        // targetId extra.
        assertEquals(golds.get(4), chat.getStringExtra("targetId"));
    }

    @Test
    public void withoutALocationNearbyAsksToOpenGpsOrPickARegionWhichMovesTheList() throws Exception {
        place(Screens.newUser("Lupe", 2), 34.0522, -118.2437);
        place(Screens.newUser("Liam", 1), 51.5074, -0.1278);
        Screens.signIn(Screens.newUser("Rita", 2));
        // All providers are off, so tapping the distance sort finds no location and offers to open
        // the location settings.
        device(false, 0, 0);
        MainActivityApp main = MainScreens.start();
        View home = home(main);

        tap(home.findViewById(R.id.btnDistance));
        tapInLatestDialog(R.string.label_open);
        Intent settings = started(main);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // Coming back from the settings with RESULT_CANCELED brings up a second dialog. Its cancel
        // answer opens the region picker with a LocationBean extra.
        Shadows.shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        MainScreens.settle();
        tapInLatestDialog(R.string.label_cancel);
        Intent region = started(main);
        assertEquals(XRegionActivityApp.class.getName(), region.getComponent().getClassName());
        assertTrue(region.getSerializableExtra("extra_location_bean") instanceof LocationBean);

        Activity picker = Screens.launch(region).get();
        for (String row : new String[]{"United States", "California", "Los Angeles"}) {
            tapRow(picker.findViewById(R.id.mRecyclerView), row);
        }
        // Saving the region United States, California, Los Angeles moves the list there, so Lupe,
        // placed at Los Angeles coordinates, comes before Liam in London.
        Shadows.shadowOf(picker).clickMenuItem(R.id.action_save);
        assertEquals("Lupe", tile(home.findViewById(R.id.mRecyclerView), 0));
    }

    @Test
    public void aFailedAddressLookupOffersRetryOrRegionAndNearbyLocatesAgain() throws Exception {
        Screens.signIn(Screens.newUser("Rita", 2));
        device(true, 10.5, 20.5);
        // GPS has a fix, but the lost geocoder finds no address, so the distance sort shows the
        // location-failed dialog.
        DeviceGeocoder.lost = true;
        MainActivityApp main = MainScreens.start();
        View home = home(main);

        tap(home.findViewById(R.id.btnDistance));
        Dialog failed = awaitDialog(R.string.tips_gps_location_failed, null);
        tapInLatestDialog(R.string.label_try_again);
        // Retrying must show a new failed dialog. Passing the first dialog makes awaitDialog skip
        // it.
        Dialog again = awaitDialog(R.string.tips_gps_location_failed, failed);
        tapInLatestDialog(R.string.label_choose_manual);
        assertEquals(XRegionActivityApp.class.getName(), started(main).getComponent().getClassName());

        // Leaving the distance sort and coming back triggers a fresh lookup. The wait needs a
        // dialog other than the last one.
        tap(home.findViewById(R.id.btnNewest));
        tap(home.findViewById(R.id.btnDistance));
        awaitDialog(R.string.tips_gps_location_failed, again);
    }

    private static void nextSecond() throws InterruptedException {
        // Polls every 20 ms until the epoch second changes, so work done after this call lands in
        // a later second than everything before it.
        long second = Instant.now().getEpochSecond();
        while (Instant.now().getEpochSecond() == second) Thread.sleep(20);
    }

    // ---- users on the server, as their own apps send it ----

    /** Sends the user's position as its app does, and returns the user id. */
    private static String place(String email, double lat, double lng) throws IOException {
        // The user signs in first so the location update is sent with that user's session. A reply
        // code of 1 is the success that the test requires.
        String id = Screens.signIn(email);
        LocationReqBean at = new LocationReqBean();
        at.setLat(String.valueOf(lat));
        at.setLng(String.valueOf(lng));
        assertEquals(1, IClient.updateLocation(at).execute().body().getCode());
        return id;
    }

    private static void profile(String email, int age, int height, int maritalStatus) throws IOException {
        String id = Screens.signIn(email);
        // The profile is read back in full and saved whole, so only age, height and marital status
        // differ from what the server held.
        ProfileBean own = IClient.getProfileDetails(id, "").execute().body().getResult();
        own.setAge(age);
        own.setHeight(height);
        own.setMaritalStatus(maritalStatus);
        assertEquals(1, IClient.updateProfileBasic(own).execute().body().getCode());
    }

    private static List<String> liked() throws IOException {
        List<String> ids = new ArrayList<>();
        // Only the first page of up to 20 liked users is read, which is enough for the few users
        // these tests create.
        for (VisitorBean v : IClient.getILikesList(1, 20).execute().body().getResult()) ids.add(v.getUserId());
        return ids;
    }

    /** Grants location access; GPS on with a last fix at the position, or every provider off. */
    private static void device(boolean gps, double lat, double lng) {
        Context app = RuntimeEnvironment.getApplication();
        // Fine and coarse location are granted in both cases, so only the provider state decides
        // the outcome.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        // The network provider is always off, so GPS alone decides whether a position exists.
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        // The last known fix is set only with GPS on. When it is off there is no fix, and the lat
        // and lng passed in are not used.
        if (gps) Shadows.shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    // ---- screens ----

    private static View home(MainActivityApp main) {
        // Fails unless the main activity's current page is the home fragment.
        Fragment page = MainScreens.shownPage(main);
        assertTrue(page instanceof HomeFragment);
        return page.requireView();
    }

    /** The name on a list's row, once the replies under way have arrived and the row is laid out. */
    private static String tile(RecyclerView list, int position) {
        ShadowLooper.idleMainLooper();
        Backend.settle();
        // Scrolling first makes sure the row at that position has a view holder. The 100 ms idle
        // lets the layout run before the holder is looked up.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return text(list.findViewHolderForAdapterPosition(position).itemView, R.id.tvUsername);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Scrolls to the end of the list and drags it further up, as a person asks for more. */
    private static void pullUp(View refresh, RecyclerView list) {
        // Scrolls to the last loaded row and idles so the list is at its end before the drag
        // starts.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The drag starts at y 350 and moves 30 px up in each of ten steps to y 50, a 300 px pull.
        // The up event ends the gesture, and the settle waits for the next page's reply.
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 350, 0));
        for (int i = 1; i <= 10; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, 350 - 30 * i, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 50, 0));
        Backend.settle();
    }

    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Returns the first fragment of that type in the activity's fragment manager, or fails
            // if there is none.
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    private static void pickRow(AttrPickDialog dialog, int position) {
        RecyclerView list = dialog.requireView().findViewById(R.id.mRecyclerView);
        // Taps the row at that position and then saves, since these picks do not close on their
        // own here.
        tap(list.findViewHolderForAdapterPosition(position).itemView);
        save(dialog.requireView());
    }

    private static void save(View dialog) {
        ViewGroup bar = dialog.findViewById(R.id.mDialogToolbar);
        // The toolbar's last child is the OK or save control. In a cancel, title, OK bar that is
        // the third child.
        tap(bar.getChildAt(bar.getChildCount() - 1));
    }

    /** Touches the range bar at a fraction of its track, which moves the nearer thumb there. */
    private static void touch(View bar, float fraction) {
        // The x position is the left padding plus that fraction of the padded track. For example,
        // 0.5 on a 200 px bar with 10 px padding on each side gives 10 + 180 × 0.5 = 100.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, bar.getHeight() / 2f, 0));
        }
    }

    private static void tapRow(RecyclerView list, String text) {
        // Idles so rows loaded by the previous tap are laid out before they are searched for the
        // text.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View row = MainScreens.withText(list, text);
        assertNotNull("no row " + text, row);
        tap(row);
    }

    /** Waits for a dialog with the message, other than the one shown before. */
    private static Dialog awaitDialog(int message, Dialog before) {
        String text = RuntimeEnvironment.getApplication().getString(message);
        Backend.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The dialog must be a new one that is showing and that holds the message text
            // somewhere in its window. Returning getLatestDialog after the wait gives that same
            // dialog.
            return d != null && d != before && d.isShowing()
                    && MainScreens.withText(d.getWindow().getDecorView(), text) != null;
        });
        return ShadowDialog.getLatestDialog();
    }
}
