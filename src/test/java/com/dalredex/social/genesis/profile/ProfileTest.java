/*
 * Drives the profile screen through Robolectric against the test backend, with each test acting as
 * one user who views another. The first test fills Bella's profile through the API, signs in as
 * Anna and reaches the profile from the browse grid. It checks what the screen shows, then likes,
 * unlikes and starts a chat. The second test reaches the profile directly and reports Bella with a
 * photo, blocks her, and unblocks her from the blocked view. openStarted follows each started
 * intent to the next screen, and isLike and blocked read the server's state back so each action is
 * checked where it lands.
 */
package com.dalredex.social.genesis.profile;

import static net.evtelio.dating.genesis.main.MainScreens.tap;
import static net.evtelio.dating.genesis.main.MainScreens.tapInLatestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalredex.api.IClient;
import com.dalredex.api.model.PhotoBean;
import com.dalredex.api.model.ProfileBean;
import com.dalredex.library.dialog.DialogHost;
import com.dalredex.library.utils.AppUtils;
import com.dalredex.social.genesis.R;

import net.evtelio.dating.genesis.main.MainActivityApp;
import net.evtelio.dating.genesis.main.MainScreens;
import net.evtelio.dating.im.ChatActivityApp;
import net.evtelio.dating.support.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.io.IOException;
import java.util.List;

import standin.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /** Opens the activity the given one started last. */
    private static <T extends Activity> T openStarted(Activity from, Class<T> type) {
        // Robolectric removes the intent it returns from the shadow's queue, so a second call
        // would see the next screen started, not this one.
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, so its views exist and are
        // visible when the caller looks them up.
        T activity = Robolectric.buildActivity(type, next).setup().get();
        MainScreens.settle();
        return activity;
    }

    /**
     * Reads Bella's like flag as the signed-in user sees it; the test compares it with 1 after a
     * like and 0 after an unlike, polling through awaitServer until the tap's request has landed.
     */
    private static int isLike(String userId) throws IOException {
        return IClient.getProfileDetails(userId, "").execute().body().getResult().getIsLike();
    }

    private static boolean blocked(String userId) throws IOException {
        // Only the first page of up to 20 entries is read, so a user past that page counts as not
        // blocked; a null result also counts as not blocked.
        List<? extends ProfileBean> list = IClient.getBlockList(1, 20).execute().body().getResult();
        return list != null && list.stream().anyMatch(p -> userId.equals(p.getUserId()));
    }

    @Test
    public void fromTheBrowseGridTheProfileShowsTheUserAndLikesAndChats() throws Exception {
        // Bella is signed in first so that the photo and about-me text below go to her account;
        // signing in as Anna afterwards makes every later action Anna's.
        String anna = MainScreens.newUser("Anna");
        String bellaId = MainScreens.signIn(MainScreens.newUser("Bella"));
        PhotoBean photo = new PhotoBean();
        photo.setName("bella-beach.jpg");
        IClient.uploadPhoto(photo).execute();
        IClient.updateAboutMe("Sailing every weekend").execute();
        MainScreens.signIn(anna);

        MainActivityApp main = MainScreens.start();
        RecyclerView grid = main.findViewById(R.id.mRecyclerView);
        // The grid fills asynchronously, and getChildAt(0) would be null while it is empty.
        Backend.await(() -> grid.getChildCount() > 0);
        View first = grid.getChildAt(0);
        assertEquals("Bella", ((TextView) first.findViewById(R.id.tvUsername)).getText().toString());
        tap(first.findViewById(R.id.ivAvatar));

        ProfileActivity profile = openStarted(main, ProfileActivity.class);
        // The about-me text is the last thing to arrive, so waiting for it means the profile
        // details are loaded before the name is asserted.
        Backend.await(() -> ((TextView) profile.findViewById(R.id.tvAboutMe)).length() > 0);
        assertEquals("Bella", ((TextView) profile.findViewById(R.id.tvUsername)).getText().toString());
        assertEquals("Sailing every weekend", ((TextView) profile.findViewById(R.id.tvAboutMe)).getText().toString());
        RecyclerView photos = profile.findViewById(R.id.mPhotoLayout);
        // Bella uploaded exactly one photo, so the photo list must settle at one row.
        Backend.await(() -> photos.getChildCount() == 1);

        tap(profile, R.id.btnLike);
        MainScreens.awaitServer(() -> isLike(bellaId) == 1);
        // A second tap on an active like asks for confirmation, and only the dislike choice in
        // that dialog clears the flag back to 0.
        tap(profile, R.id.btnLike);
        tapInLatestDialog(R.string.label_dislike);
        MainScreens.awaitServer(() -> isLike(bellaId) == 0);

        tap(profile, R.id.btnMessage);
        // The chat screen is not built; the check covers only the intent's target class and its
        // targetId extra, which must be Bella's id.
        Intent chat = Shadows.shadowOf(profile).getNextStartedActivity();
        assertEquals(ChatActivityApp.class.getName(), chat.getComponent().getClassName());
        assertEquals(bellaId, chat.getStringExtra("targetId"));
    }

    @Test
    public void moreReportsOrBlocksAndTheProfileShowsTheBlock() throws Exception {
        String bellaId = MainScreens.signIn(MainScreens.newUser("Bella"));
        // Anna signs in last, so the report, the block and the unblock are all sent as Anna.
        String annaId = MainScreens.signIn(MainScreens.newUser("Anna"));
        MainActivityApp main = MainScreens.start();
        // A bean carrying only the id and name is enough for AppUtils.toProfile to open the
        // profile.
        ProfileBean bella = new ProfileBean();
        bella.setUserId(bellaId);
        bella.setUserName("Bella");

        AppUtils.toProfile(main, bella);
        ProfileActivity profile = openStarted(main, ProfileActivity.class);
        tap(profile, R.id.btnMore);
        tapInLatestDialog(R.string.label_report);
        ReportActivity report = openStarted(profile, ReportActivity.class);
        RecyclerView photos = report.findViewById(R.id.mRecyclerView);
        // Tapping the first photo slot starts the pick; a 500x700 JPEG is written to the cache and
        // handed in as the gallery result, and Done in the crop dialog accepts it.
        tap(photos.getChildAt(0).findViewById(R.id.ivPhotoHolder));
        DialogHost.pickFromGallery(report, DialogHost.writeJpeg(new File(report.getCacheDir(), "gallery/proof.jpg"), 500, 700));
        DialogHost.click((DialogFragment) report.getSupportFragmentManager().findFragmentByTag("CropPhotoDialog"), R.id.btnDone);
        // The adapter grows to 2 items, while the report sent later must carry exactly one photo.
        Backend.await(() -> photos.getAdapter().getItemCount() == 2);
        ((TextView) report.findViewById(R.id.etContent)).setText("Fake photos");
        tap(report, R.id.btnSend);
        Backend.await(report::isFinishing);
        // Reports are matched by Anna's reporter id, so reports from other tests on the same
        // server do not interfere.
        ApiServer.Report sent = Backend.server().reports().stream()
                .filter(r -> r.reporterId.equals(annaId)).findFirst().get();
        assertEquals(bellaId, sent.userId);
        assertEquals("Fake photos", sent.content);
        assertEquals(1, sent.photos.size());

        tap(profile, R.id.btnMore);
        tapInLatestDialog(R.string.label_block);
        // The first tap picks Block in the More menu and the second confirms it in the dialog that
        // opens next, after which the profile closes.
        tapInLatestDialog(R.string.label_block);
        Backend.await(profile::isFinishing);
        assertTrue(blocked(bellaId));

        AppUtils.toProfile(main, bella);
        ProfileActivity again = openStarted(main, ProfileActivity.class);
        // Opening the same user again must show the blocked tip instead of the usual profile, and
        // the More menu then offers Unblock.
        Backend.await(() -> again.findViewById(R.id.lytBlockedTips).isShown());
        assertEquals("You have blocked this user", ((TextView) again.findViewById(R.id.tvBlockedTips)).getText().toString());
        tap(again, R.id.btnMore);
        tapInLatestDialog(R.string.label_unblock);
        MainScreens.awaitServer(() -> !blocked(bellaId));
    }
}
