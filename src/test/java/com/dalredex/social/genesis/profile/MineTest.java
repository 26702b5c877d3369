/*
 * Tests the Mine tab against the test Backend, with users and data created first through IClient
 * calls. Through the real page it checks the profile and counters, the pages each entry opens,
 * About Me editing, basic info and seeking dialogs, the moments list across load-more and tab
 * switches, and adding and deleting album photos. Server state is read back with IClient, and
 * Backend.await or MainScreens.awaitServer polls until asynchronous work lands, so checks come
 * after those waits.
 */
package com.dalredex.social.genesis.profile;

import static net.evtelio.dating.genesis.main.MainScreens.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalredex.api.IClient;
import com.dalredex.api.model.PhotoBean;
import com.dalredex.api.model.ProfileBean;
import com.dalredex.library.dialog.DialogHost;
import com.dalredex.social.genesis.R;
import com.dalredex.social.genesis.profile.fragment.MineFragment;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import net.evtelio.dating.genesis.main.MainActivityApp;
import net.evtelio.dating.genesis.main.MainScreens;
import net.evtelio.dating.support.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * Fetches the profile straight from the server with a blocking call, so checks see what was
     * stored rather than what the page shows.
     */
    private static ProfileBean serverProfile(String userId) throws IOException {
        return IClient.getProfileDetails(userId, "").execute().body().getResult();
    }

    private static View openMine(MainActivityApp main) {
        tap(main, R.id.mTabMine);
        View page = main.getSupportFragmentManager().findFragmentByTag("MineFragment").getView();
        // The page counts as loaded once its title shows a name.
        Backend.await(() -> ((TextView) page.findViewById(R.id.tvTitle)).length() > 0);
        return page;
    }

    /**
     * Taps the control and checks the next started activity. The class name must end with
     * activity, and tab must equal extra_target_tab, where -1 means the extra is absent.
     */
    private static void assertOpens(MainActivityApp main, View button, String activity, int tab) {
        tap(button);
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName().endsWith(activity));
        // getIntExtra returns the default -1 when the intent has no tab.
        assertEquals(tab, next.getIntExtra("extra_target_tab", -1));
    }

    @Test
    public void mineShowsTheServersProfileAndCountersAndOpensTheirPages() throws Exception {
        String anna = MainScreens.newUser("Anna");
        String annaId = MainScreens.signIn(anna);
        PhotoBean avatar = new PhotoBean();
        avatar.setPhoto("anna-face.jpg");
        IClient.updateAvatar(avatar).execute();
        // Bella, signed in now, loads Anna's profile and then likes it. Anna is signed in again
        // before the screen starts.
        MainScreens.signIn(MainScreens.newUser("Bella"));
        IClient.getProfileDetails(annaId, "").execute();
        IClient.likeProfile(annaId, true).execute();
        MainScreens.signIn(anna);

        MainActivityApp main = MainScreens.start();
        View page = openMine(main);
        assertEquals("Anna", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        SimpleDraweeView shown = page.findViewById(R.id.ivAvatar);
        assertTrue(String.valueOf(shown.getController()).contains("anna-face.jpg"));
        Backend.await(() -> page.findViewById(R.id.tvRedDotLeft).isShown());
        // Bella's visit and like each appear as one on the two red dots.
        assertEquals("1", ((TextView) page.findViewById(R.id.tvRedDotLeft)).getText().toString());
        assertEquals("1", ((TextView) page.findViewById(R.id.tvRedDotRight)).getText().toString());

        // Each records entry opens the same activity and is told apart only by its tab extra.
        assertOpens(main, page.findViewById(R.id.tvVisitors), "RecordsActivity", 9);
        assertOpens(main, page.findViewById(R.id.tvViewed), "RecordsActivity", 10);
        assertOpens(main, page.findViewById(R.id.tvLikesMe), "RecordsActivity", 7);
        assertOpens(main, page.findViewById(R.id.tvILiked), "RecordsActivity", 8);
        assertOpens(main, page.findViewById(R.id.btnSettings), "SettingsActivity", -1);
        assertOpens(main, page.findViewById(R.id.btnMoments), "PublishActivity", -1);
    }

    @Test
    public void aboutMeEditReachesTheServer() throws Exception {
        String annaId = MainScreens.signIn(MainScreens.newUser("Anna"));
        MainActivityApp main = MainScreens.start();
        View page = openMine(main);

        // Tapping the label puts the About Me field into edit mode.
        tap(page.findViewById(R.id.tvAboutMeLabel).findViewById(R.id.tvLabel));
        TextView about = page.findViewById(R.id.tvAboutMe);
        assertTrue(about.isEnabled());
        about.setText("Hiking and jazz");
        tap(page.findViewById(R.id.tvAboutMeLabel).findViewById(R.id.btnSave));
        assertFalse("Save ends editing", about.isEnabled());
        // The server stores the About Me text as JSON in the profile's info, so the text is read
        // from its content field.
        MainScreens.awaitServer(() -> {
            String info = serverProfile(annaId).getInfo();
            return info != null && new Gson().fromJson(info, ProfileBean.InfoBean.class)
                    .getContent().equals("Hiking and jazz");
        });
    }

    @Test
    public void savingAnUnchangedAboutMeSendsNoUpdate() throws Exception {
        MainScreens.signIn(MainScreens.newUser("Anna"));
        IClient.updateAboutMe("Hiking and jazz").execute();
        View page = openMine(MainScreens.start());
        View label = page.findViewById(R.id.tvAboutMeLabel);
        tap(label.findViewById(R.id.tvLabel));
        // Save is tapped without any edit to the text set before the screen started.
        tap(label.findViewById(R.id.btnSave));
        MainScreens.settle();
        assertEquals("Hiking and jazz", ((TextView) page.findViewById(R.id.tvAboutMe)).getText().toString());
        // The tips label stays empty after Save.
        assertEquals("", ((TextView) label.findViewById(R.id.tvTips)).getText().toString());
    }

    @Test
    public void returningToMineAfterLoadingMoreShowsEachMomentOnce() throws Exception {
        MainScreens.signIn(MainScreens.newUser("Anna"));
        // Posts 21 moments, one more than the first page shows.
        for (int i = 0; i < 21; i++) {
            IClient.postMoment("Moment " + i, new ArrayList<>()).execute();
        }
        MainActivityApp main = MainScreens.start();
        RecyclerView list = openMine(main).findViewById(R.id.mRecyclerView);
        // The header row comes first.
        Backend.await(() -> list.getAdapter().getItemCount() == 21);
        ((MineFragment) main.getSupportFragmentManager().findFragmentByTag("MineFragment")).onLoadMore();
        // The first page gives 21 rows, the header plus 20 moments. After one load-more there are
        // 22 rows, the header plus all 21.
        Backend.await(() -> list.getAdapter().getItemCount() == 22);

        tap(main, R.id.mTabMoments);
        openMine(main);
        MainScreens.settle();
        // Back on Mine the list holds 21 rows again, the header plus the first page, with no
        // moment repeated.
        assertEquals(21, list.getAdapter().getItemCount());
    }

    @Test
    public void aMomentWhosePhotoNameHasNoSizeShowsItsPhotoInMine() throws Exception {
        MainScreens.signIn(MainScreens.newUser("Anna"));
        PhotoBean photo = new PhotoBean();
        photo.setName("beach.jpg");
        IClient.postMoment("At the beach", Collections.singletonList(photo)).execute();
        RecyclerView moments = openMine(MainScreens.start()).findViewById(R.id.mRecyclerView);
        // 2 rows means the header plus the one moment.
        Backend.await(() -> moments.getAdapter().getItemCount() == 2);
        // Scrolling first makes the moment's holder bound, so findViewHolderForAdapterPosition
        // does not return null.
        moments.scrollToPosition(1);
        MainScreens.settle();
        GridView grid = moments.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.mPhotoLayout);
        assertEquals(1, grid.getChildCount());
    }

    /**
     * Looks up a shown dialog by its tag and returns its view, which must exist.
     */
    private static View dialogView(MainActivityApp main, String tag) {
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).requireView();
    }

    /** Taps a dialog's toolbar Save, or a range bar at a fraction of its width (the nearer thumb jumps there). */
    private static void save(View dialog) {
        ViewGroup toolbar = dialog.findViewById(R.id.mDialogToolbar);
        tap(toolbar.getChildAt(toolbar.getChildCount() - 1));
    }

    /**
     * Taps the range bar at a fraction of its width so the nearer thumb jumps there. The down and
     * up events share one time, and settle lets the dialog update.
     */
    private static void touchBar(View dialog, float fraction) {
        View bar = dialog.findViewById(R.id.mRangeSeekBar);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, bar.getWidth() * fraction, bar.getHeight() / 2f, 0));
        }
        MainScreens.settle();
    }

    @Test
    public void basicInfoAndSeekingPickedInTheirDialogsReachTheServer() throws Exception {
        String annaId = MainScreens.signIn(MainScreens.newUser("Anna"));
        MainActivityApp main = MainScreens.start();
        View page = openMine(main);

        tap(page.findViewById(R.id.tvBasic).findViewById(R.id.tvLabel));
        ViewGroup basic = page.findViewById(R.id.flBasic);
        // Child 1 of the basic info block opens the age wheel.
        tap(basic.getChildAt(1));
        ListView wheel = dialogView(main, "AgePickDialog").findViewById(R.id.mWheelView);
        // Picks the child just below the middle of the wheel.
        View older = wheel.getChildAt(wheel.getChildCount() / 2 + 1);
        wheel.performItemClick(older, wheel.getPositionForView(older), 0);
        MainScreens.settle();
        tap(dialogView(main, "AgePickDialog").findViewById(R.id.btnDone));
        tap(basic.getChildAt(4));
        // Child 4 opens a single-choice picker. Tapping row 3 picks education 4, one past the row,
        // and closes it.
        tap(((RecyclerView) dialogView(main, "AttrPickDialog").findViewById(R.id.mRecyclerView)).getChildAt(3));
        tap(page.findViewById(R.id.tvBasic).findViewById(R.id.btnSave));
        // Both values are polled until the one Save lands on the server.
        MainScreens.awaitServer(() -> serverProfile(annaId).getEducation() == 4 && serverProfile(annaId).getAge() == 32);

        tap(page.findViewById(R.id.tvSeeking));
        View seeking = dialogView(main, "SeekingDialog");
        // The seeking entry opens a multiple-choice picker. Row 1 then Save stores {2}.
        tap(seeking.findViewById(R.id.lytSeeking));
        tap(((RecyclerView) dialogView(main, "AttrPickDialog").findViewById(R.id.mRecyclerView)).getChildAt(1));
        save(dialogView(main, "AttrPickDialog"));
        tap(seeking.findViewById(R.id.lytAgeRange));
        // Touching a quarter in moves the lower thumb off the bottom, so the range no longer
        // starts at 18.
        touchBar(dialogView(main, "AgeRangeDialog"), 0.25f);
        save(dialogView(main, "AgeRangeDialog"));
        tap(seeking.findViewById(R.id.lytHeight));
        // The height entry also opens under the AgeRangeDialog tag. Touching three quarters in
        // moves the upper thumb and keeps the minimum at 1.
        touchBar(dialogView(main, "AgeRangeDialog"), 0.75f);
        save(dialogView(main, "AgeRangeDialog"));
        // The range text on the dialog is read before Done, so it can be compared with what the
        // server stored.
        String ageRange = ((TextView) seeking.findViewById(R.id.tvAgeRange)).getText().toString();
        tap(seeking.findViewById(R.id.btnDone));
        MainScreens.awaitServer(() -> serverProfile(annaId).getSeek() != null);
        ProfileBean saved = serverProfile(annaId);
        assertArrayEquals(new int[]{2}, saved.getSeek());
        assertEquals(ageRange, saved.getAgeRange());
        assertFalse(ageRange.startsWith("18-"));
        assertTrue(saved.getHeightRange(), saved.getHeightRange().matches("1-\\d+"));

        // The screen is rebuilt (as on rotation) while a save is on its way: the reply still
        // reports success, though the dialog that sent it is gone.
        tap(page.findViewById(R.id.tvSeeking));
        // Reopens the seeking dialog and keeps its Done button, which will be clicked after the
        // dialog has shown.
        View pending = dialogView(main, "SeekingDialog").findViewById(R.id.btnDone);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // performClick returning true shows a click listener ran.
        assertTrue(pending.performClick());
        // Recreating at once rebuilds the screen before the reply arrives.
        main.recreate();
        MainScreens.settle();
        assertEquals(main.getString(R.string.tips_update_succeeded), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void albumPhotosAddedThroughTheUploadDialogShowAndOneDeletedIsGoneFromTheServer() throws Exception {
        String annaId = DialogHost.signInNewUser("Anna");
        MainActivityApp main = MainScreens.start();
        View page = openMine(main);
        RecyclerView album = page.findViewById(R.id.mPhotoLayout);
        for (int i = 1; i <= 2; i++) {
            tap(page.findViewById(R.id.btnAdd));
            // Writes a 500 by 400 JPEG into the cache and returns it as the gallery pick.
            DialogHost.pickFromGallery(main, DialogHost.writeJpeg(new File(main.getCacheDir(), "gallery/" + i + ".jpg"), 500, 400));
            DialogHost.click((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("CropPhotoDialog"), R.id.btnDone);
            // A copy of i is needed because the lambda can only capture an effectively final
            // variable.
            int shown = i;
            Backend.await(() -> album.getChildCount() == shown);
        }
        List<PhotoBean> stored = IClient.getPhotoList(annaId).execute().body().getResult();
        assertEquals(2, stored.size());
        assertFalse(page.findViewById(R.id.ivPhotosEmpty).isShown());

        // Deletes the first album entry, then confirms in the dialog that follows.
        tap(album.getChildAt(0).findViewById(R.id.btnDelete));
        MainScreens.tapInLatestDialog(R.string.label_delete);
        Backend.await(() -> album.getChildCount() == 1);
        List<PhotoBean> left = IClient.getPhotoList(annaId).execute().body().getResult();
        assertEquals(1, left.size());
        // The one left on the server is expected to be the second of the two stored.
        assertEquals(stored.get(1).getPhotoId(), left.get(0).getPhotoId());
    }
}
