/*
 * Tests the records lists in RecordsActivity against the test backend, each opened by a tab
 * number. The seeding gives these relations: Bea likes Adam, Cleo views Adam's profile, and Adam
 * likes Dana and views her profile. Tabs 7 and 9 show Bea and Cleo with hidden names, and a tap
 * opens billing until a review reward is posted. Tabs 8 and 10 show Dana by name, and a tap opens
 * her profile.
 */
package com.dalredex.social.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalredex.api.IClient;
import com.dalredex.library.utils.AppUtils;
import com.dalredex.social.iber.Screens;

import net.evtelio.dating.support.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordsActivityTest {

    @Test
    public void likesAndVisitsListFromTheServerAndLockedOnesUnlockOrOpenBilling() throws Exception {
        String me = Screens.newUser("Adam", 1);
        String bea = Screens.newUser("Bea", 2);
        String cleo = Screens.newUser("Cleo", 2);
        String dana = Screens.newUser("Dana", 2);
        String myId = Screens.signIn(me);
        String danaId = Screens.signIn(dana);
        String beaId = Screens.signIn(bea);
        // Called while Bea is signed in, so the like runs from Bea to Adam.
        IClient.likeProfile(myId, true).execute();
        String cleoId = Screens.signIn(cleo);
        // Cleo is signed in here, so this records Cleo viewing Adam's profile.
        IClient.getProfileDetails(myId, cleoId).execute();
        Screens.signIn(me);
        IClient.likeProfile(danaId, true).execute();
        IClient.getProfileDetails(danaId, myId).execute();

        unlock(7, "Bea", beaId, "liked");
        unlock(9, "Cleo", cleoId, "visitors");
        for (int tab : new int[]{8, 10}) {
            Activity records = open(tab);
            View row = rowOf(records);
            assertEquals("Dana", name(row));
            Screens.tap(row);
            assertEquals(danaId, Screens.profileOf(Screens.started(records)));
        }
    }

    /** A locked row opens billing; after the review reward the same tap unlocks it and opens the profile. */
    private static void unlock(int tab, String userName, String userId, String reviewType) throws Exception {
        Activity records = open(tab);
        View row = rowOf(records);
        // Before unlocking, the row shows the name as AppUtils.hidUsername returns it, not the
        // plain name.
        assertEquals(AppUtils.hidUsername(userName), name(row));
        Screens.tap(row);
        assertTrue(Screens.awaitStarted(records).getComponent().getClassName().endsWith("BillingActivityApp"));

        // Posts the review for this list's type as the signed-in Adam; after it, the same tap
        // opens the profile instead of billing.
        IClient.putReview(12, reviewType).execute();
        Screens.tap(row);
        assertEquals(userId, Screens.profileOf(Screens.awaitStarted(records)));
        Screens.idle(100);
        // The row is read after idling, and by then it shows the plain name.
        assertEquals(userName, name(rowOf(records)));
    }

    private static Activity open(int tab) throws Exception {
        return Screens.<RecordsActivity>launch(Screens.route("RecordsActivity", Screens.tab(tab))).get();
    }

    private static View rowOf(Activity records) {
        // The list may not exist yet, and each tab here is seeded with exactly one user, so the
        // wait is for a single row.
        Backend.await(() -> records.findViewById(R.id.mRecyclerView) != null
                && ((RecyclerView) records.findViewById(R.id.mRecyclerView)).getChildCount() == 1);
        return ((RecyclerView) records.findViewById(R.id.mRecyclerView)).getChildAt(0);
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.tvUsername)).getText().toString();
    }
}
