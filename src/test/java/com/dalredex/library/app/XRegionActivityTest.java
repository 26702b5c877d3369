/*
 * Walks the region picker under Robolectric. It routes to the picker with a location that has no
 * values set, then picks a country by touching the side index bar and a state and a city by
 * tapping list rows. After saving, it checks the OnRegionPickedEvent posted on the event bus. The
 * Receiver is registered only around the picks and the save, and is unregistered in finally.
 */
package com.dalredex.library.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalredex.library.R;
import com.dalredex.library.model.LocationBean;
import com.dalredex.library.route.RouteX;
import com.dalredex.library.rxbus.XEventBus;
import com.dalredex.library.rxbus.event.OnRegionPickedEvent;
import com.hwangjr.rxbus.annotation.Subscribe;

import net.evtelio.dating.XRegionActivityApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class XRegionActivityTest {

    public static class Receiver {
        /**
         * Set by the subscriber; it stays null if no event arrives, which the later assertNotNull
         * catches.
         */
        LocationBean picked;

        @Subscribe
        public void onRegionPicked(OnRegionPickedEvent event) {
            picked = event.locationBean;
        }
    }

    @Test
    public void pickingCountryStateCityAndSavingPostsTheRegion() throws Exception {
        // The bean GPSRequiredFragment holds before any location is known, routed as openRegionPicker does.
        LocationBean start = new LocationBean();
        // Codes and ids of -1 with empty names leave nothing chosen, so the picker has to start
        // from the country list.
        start.setCountryCode("-1");
        start.setCountryName("");
        start.setRegionCode("-1");
        start.setStateName("");
        start.setCityId(-1L);
        start.setCityName("");
        Bundle data = new Bundle();
        data.putSerializable("extra_location_bean", start);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RouteX.getInstance().make(host).build("XRegionActivity").with(data).navigation();
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        // The route name must resolve to the concrete XRegionActivityApp class.
        assertEquals(XRegionActivityApp.class.getName(), intent.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(XRegionActivityApp.class, intent).setup().get();
        Receiver receiver = new Receiver();
        XEventBus.getInstance().register(receiver);
        try {
            RecyclerView list = picker.findViewById(R.id.mRecyclerView);
            touchLetter(picker.findViewById(R.id.mSideBarView), 7); // "G", after "#" and A..F
            tapRow(list, "Germany");
            tapRow(list, "Bavaria");
            tapRow(list, "Munich");
            // After the city tap and before saving, the city label already shows Munich.
            assertEquals("Munich", ((TextView) picker.findViewById(R.id.tvCity)).getText().toString());

            Shadows.shadowOf(picker).clickMenuItem(R.id.action_save);
            // Idles the main looper while the receiver is still registered, so the work posted by
            // the save runs before unregistering.
            ShadowLooper.idleMainLooper();
        } finally {
            XEventBus.getInstance().unregister(receiver);
        }
        assertTrue(picker.isFinishing());
        LocationBean picked = receiver.picked;
        assertNotNull(picked);
        assertEquals("DE", picked.getCountryCode());
        assertEquals("DE-BY", picked.getRegionCode());
        assertEquals("Bavaria", picked.getStateName());
        // Every value in the saved bean comes from the picked rows, and none of the -1 starting
        // values remains.
        assertEquals(23L, picked.getCityId());
        assertEquals("48.1351", picked.getLatitude());
    }

    private static void touchLetter(View sideBar, int index) {
        // Idles first so the side bar has been laid out and has a real height.
        ShadowLooper.idleMainLooper();
        // The bar's inner height is split into 27 equal slots, and y is the centre of slot index.
        // For index 7 on a 270 px bar without padding, y = 270 * 7.5 / 27 = 75.
        float y = sideBar.getPaddingTop() + (sideBar.getHeight() - sideBar.getPaddingTop()
                - sideBar.getPaddingBottom()) * (index + 0.5f) / 27;
        // A down and an up at the same point make one touch on that slot; x 10 is simply inside
        // the bar.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
    }

    private static void tapRow(RecyclerView list, String text) {
        // Advances the main looper by one second so the list has been rebuilt after the previous
        // tap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Only attached children are searched, so the row must already be on screen; the jump to G
        // puts Germany there.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i).findViewById(R.id.tvOption);
            if (text.contentEquals(((TextView) row).getText())) {
                row.performClick();
                return;
            }
        }
        // Fails with the child count when no attached row shows the text.
        throw new AssertionError("no row " + text + " among " + list.getChildCount());
    }
}
