package com.dalredex.library.route;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalredex.library.manager.RefreshManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class RouteXTest {

    @Test
    public void anUnknownAliasRoutesNowhereWhateverWasLookedUpBefore() {
        // Every list screen's XRefresh looks its header up this way.
        assertTrue(RouteM.get(RefreshManager.C_PAGE_ALIAS) instanceof RefreshManager);
        assertNull(RouteM.get("NoSuchPage"));

        // NotifyUtil asks for the main screen's class only; TransferActivity then asks for a page with no route.
        RouteM.get("MainActivity", false, true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RouteX.getInstance().make(activity).build("SignPhotoActivity").navigation();
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
