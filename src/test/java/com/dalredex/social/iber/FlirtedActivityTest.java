/*
 * Checks both flirt lists against the server. Game data is posted after Bea signs in, toward
 * Adam's id, and after Adam signs in again, toward Dana's. Adam's list, opened with tab 7, shows
 * Bea's name masked by AppUtils.hidUsername, and tapping her row starts billing. After the
 * putReview call, the same tap opens her profile and shows her real name. The list opened with tab
 * 8 shows Dana unmasked.
 */
package com.dalredex.social.iber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalredex.api.IClient;
import com.dalredex.library.utils.AppUtils;

import net.evtelio.dating.support.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlirtedActivityTest {

    @Test
    public void aLockedFlirtOpensBillingUntilTheFreeUnlockShowsWhoItIs() throws Exception {
        String me = Screens.newUser("Adam", 1);
        String bea = Screens.newUser("Bea", 2);
        String dana = Screens.newUser("Dana", 2);
        String myId = Screens.signIn(me);
        String danaId = Screens.signIn(dana);
        String beaId = Screens.signIn(bea);
        IClient.postGameData(myId, 2).execute();
        Screens.signIn(me);
        IClient.postGameData(danaId, 2).execute();

        FlirtedActivity flirtedMe = Screens.<FlirtedActivity>launch(Screens.route("FlirtedActivity", Screens.tab(7))).get();
        RecyclerView list = flirtedMe.findViewById(R.id.mRecyclerView);
        // Exactly one row is expected here, and it is Bea's.
        Backend.await(() -> list.getChildCount() == 1);
        TextView name = list.getChildAt(0).findViewById(R.id.tvUsername);
        assertEquals(AppUtils.hidUsername("Bea"), name.getText().toString());

        Screens.tap(list.getChildAt(0));
        // While the flirt is locked, the tap starts the billing screen and the row keeps the
        // masked name.
        assertTrue(Screens.awaitStarted(flirtedMe).getComponent().getClassName().endsWith("BillingActivityApp"));
        assertEquals(AppUtils.hidUsername("Bea"), name.getText().toString());

        IClient.putReview(12, "ice").execute();
        Screens.tap(list.getChildAt(0));
        assertEquals(beaId, Screens.profileOf(Screens.awaitStarted(flirtedMe)));
        // Frames pass so that the row can rebind with the revealed name before it is read.
        Screens.idle(100);
        assertEquals("Bea", ((TextView) list.getChildAt(0).findViewById(R.id.tvUsername)).getText().toString());

        FlirtedActivity iFlirted = Screens.<FlirtedActivity>launch(Screens.route("FlirtedActivity", Screens.tab(8))).get();
        RecyclerView mine = iFlirted.findViewById(R.id.mRecyclerView);
        Backend.await(() -> mine.getChildCount() == 1);
        assertEquals("Dana", ((TextView) mine.getChildAt(0).findViewById(R.id.tvUsername)).getText().toString());
        Screens.tap(mine.getChildAt(0));
        // This reads the start with started rather than awaitStarted, so the profile must already
        // be started when the tap returns.
        assertEquals(danaId, Screens.profileOf(Screens.started(iFlirted)));
    }
}
