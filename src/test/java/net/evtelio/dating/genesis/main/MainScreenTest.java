/*
 * Drives the main screen under Robolectric against the local API server. A signed-in user is
 * started into MainActivityApp, and the tests tap tab views and check which fragment
 * MainScreens.shownPage reports as the single visible page. The second test reaches the same
 * screen through an ActivityController so that it can deliver new intents: a profile link for the
 * signed-in user's own id, a TabSwitchEvent on the app's event bus, and a notice bundle whose URL
 * is the push prefix string plus "visitor". Each test signs in first, because start() and the page
 * checks assume a cached user.
 */
package net.evtelio.dating.genesis.main;

import static net.evtelio.dating.genesis.main.MainScreens.shownPage;
import static net.evtelio.dating.genesis.main.MainScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dalredex.api.model.ProfileBean;
import com.dalredex.library.app.XApp;
import com.dalredex.library.rxbus.XEventBus;
import com.dalredex.library.rxbus.event.TabSwitchEvent;
import com.dalredex.library.utils.AppUtils;
import com.dalredex.social.genesis.R;
import com.dalredex.social.genesis.profile.fragment.MineFragment;
import com.dalredex.social.home.fragment.HomeFragment;
import com.dalredex.social.iber.IberActivity;
import com.dalredex.social.im.fragment.ConvsFragment;
import com.dalredex.social.moments.fragment.MomentsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void signedInTheStartShowsTheMainScreenAndEachTabItsPage() throws Exception {
        MainScreens.signIn(MainScreens.newUser("Anna"));
        MainActivityApp main = MainScreens.start();
        assertNull("no tool bar above the tabs", main.getSupportActionBar());
        Fragment home = shownPage(main);
        assertTrue(home instanceof HomeFragment);

        tap(main, R.id.mTabMine);
        assertTrue(shownPage(main) instanceof MineFragment);
        tap(main, R.id.mTabMessage);
        assertTrue(shownPage(main) instanceof ConvsFragment);
        tap(main, R.id.mTabMoments);
        assertTrue(shownPage(main) instanceof MomentsFragment);
        tap(main, R.id.mTabHome);
        assertSame("pages are kept, only shown again", home, shownPage(main));

        // The Iber tab opens IberActivity instead of swapping pages, so the shown page stays the
        // Home fragment from before.
        tap(main, R.id.mTabIber);
        Intent iber = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(IberActivity.class.getName(), iber.getComponent().getClassName());
        assertSame(home, shownPage(main));
    }

    @Test
    public void ownProfileLinksNoticesAndTabEventsPickThePage() throws Exception {
        MainScreens.signIn(MainScreens.newUser("Anna"));
        // Built through a controller rather than MainScreens.start(), so that newIntent can
        // deliver intents to this same instance.
        ActivityController<MainActivityApp> controller =
                Robolectric.buildActivity(MainActivityApp.class).setup();
        MainActivityApp main = controller.get();
        MainScreens.settle();

        ProfileBean me = new ProfileBean();
        me.setUserId(XApp.getInstance().getCachedUser().getUserId());
        AppUtils.toProfile(main, me);
        // The intent that toProfile started is handed to this running screen as a new intent; for
        // the user's own id it must select the Mine page.
        controller.newIntent(Shadows.shadowOf(main).getNextStartedActivity());
        MainScreens.settle();
        assertTrue(shownPage(main) instanceof MineFragment);

        XEventBus.getInstance().post(new TabSwitchEvent(11));
        MainScreens.settle();
        assertTrue(shownPage(main) instanceof HomeFragment);

        Bundle notice = new Bundle();
        notice.putString("extra_target_url", main.getString(R.string.rc_msg_push_type_pre) + "visitor");
        controller.newIntent(new Intent(main, MainActivityApp.class).putExtra("extra_notice_bundle_extra", notice));
        // Unlike the profile link, this notice makes the screen start another activity rather than
        // switch its own page.
        Intent records = Shadows.shadowOf(main).getNextStartedActivity();
        assertTrue(records.getComponent().getClassName().endsWith("RecordsActivity"));
        assertEquals(9, records.getIntExtra("extra_target_tab", 0));
    }
}
