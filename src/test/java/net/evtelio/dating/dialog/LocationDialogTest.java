/*
 * Tests LocationDialog, which is found open on the main activity after start. A Geocoder shadow,
 * registered through @Config, answers with one Paris address near one point and an empty list
 * elsewhere. deviceAt grants location permissions and gives GPS a last known fix at a chosen
 * point. One test checks that position and city reach the server and that the dialog closes. The
 * other holds the geocoder on a latch until the dialog is closed, then releases it and checks that
 * the late answer shows nothing.
 */
package net.evtelio.dating.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.dalredex.api.IClient;
import com.dalredex.api.model.ProfileBean;

import net.evtelio.dating.R;
import net.evtelio.dating.genesis.main.MainActivityApp;
import net.evtelio.dating.genesis.main.MainScreens;
import net.evtelio.dating.support.Backend;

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

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationDialogTest.DeviceGeocoder.class)
public class LocationDialogTest {

    /** The device's geocoder: it knows one place; a test may hold its answers back. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Shared by the test thread and whichever thread runs the geocoder, hence volatile. While
         * set, the geocoder blocks until the latch is counted down.
         */
        static volatile CountDownLatch held;
        /**
         * Set by the geocoder once it answers; a test clears it before tapping and then waits for
         * it.
         */
        static volatile boolean answered;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws InterruptedException {
            // Null by default, so the geocoder answers immediately unless a test installed a
            // latch.
            if (held != null) {
                held.await();
            }
            answered = true;
            // Only points within 0.01 degrees of this coordinate resolve. At (48.8566, 2.3522)
            // Paris is returned; at (0, 0) the latitude differs by 48.8566, so the list is empty.
            if (Math.abs(latitude - 48.8566) > 0.01 || Math.abs(longitude - 2.3522) > 0.01) {
                return Collections.emptyList();
            }
            Address paris = new Address(Locale.US);
            paris.setLocality("Paris");
            paris.setAdminArea("Ile-de-France");
            paris.setCountryName("France");
            paris.setCountryCode("FR");
            return Collections.singletonList(paris);
        }
    }

    /** Grants location, turns GPS on and gives the device a last fix at this place. */
    private static void deviceAt(double latitude, double longitude) {
        Context app = RuntimeEnvironment.getApplication();
        // Both permissions and an enabled GPS provider are set, so the app can read the last known
        // fix without prompting.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager device = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(device).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The fix is stamped with the current time, so it counts as fresh.
        fix.setTime(System.currentTimeMillis());
        Shadows.shadowOf(device).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @Test
    public void theDialogSendsTheDevicesPositionToTheServer() throws Exception {
        String annaId = MainScreens.signIn(MainScreens.newUser("Anna"));
        deviceAt(48.8566, 2.3522);

        MainActivityApp main = MainScreens.start();
        LocationDialog dialog = (LocationDialog) main.getSupportFragmentManager().findFragmentByTag("LocationDialog");
        TextView region = dialog.getView().findViewById(R.id.tvRegion);
        MainScreens.tap(region);

        MainScreens.awaitServer(() -> Backend.server().position(annaId) != null);
        // Compares the stored latitude and longitude with a tolerance of 1e-6.
        assertArrayEquals(new double[]{48.8566, 2.3522}, Backend.server().position(annaId), 1e-6);
        ProfileBean onServer = IClient.getProfileDetails(annaId, "").execute().body().getResult();
        assertEquals("Paris", onServer.getCity());
        // The region text joins locality, admin area and country with ", ".
        assertEquals("Paris, Ile-de-France, France", region.getText().toString());
        // The dialog is still present right after the update and is gone only after a second of
        // main-looper time.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("LocationDialog"));
    }

    @Test
    public void anAnswerThatArrivesAfterTheDialogWasClosedIsDropped() throws Exception {
        MainScreens.signIn(MainScreens.newUser("Anna"));
        deviceAt(0, 0);
        MainActivityApp main = MainScreens.start();
        LocationDialog dialog = (LocationDialog) main.getSupportFragmentManager().findFragmentByTag("LocationDialog");
        // Installed before the tap, so the lookup started by the tap blocks until countDown.
        DeviceGeocoder.held = new CountDownLatch(1);
        DeviceGeocoder.answered = false;
        try {
            MainScreens.tap(dialog.getView().findViewById(R.id.tvRegion));
            // The back key closes the spinner, then the dialog; then the place is found unknown.
            ShadowDialog.getLatestDialog().onBackPressed();
            dialog.requireDialog().onBackPressed();
            ShadowLooper.idleMainLooper();
            assertNull(main.getSupportFragmentManager().findFragmentByTag("LocationDialog"));
            // Releases the blocked lookup, which then finds no place for (0, 0).
            DeviceGeocoder.held.countDown();
            Backend.await(() -> DeviceGeocoder.answered);
            MainScreens.settle();
        } finally {
            // Cleared in finally so a failed assertion cannot leave the shared latch blocking
            // later lookups.
            DeviceGeocoder.held = null;
        }
        // The latest dialog is not showing, so the dropped answer opened nothing new.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
