/*
 * Robolectric tests that drive the moments screens against the test backend. Each test seeds
 * users, moments and comments directly through IClient, starts the main activity, and then taps
 * through tabs, lists and the activities that follow. Results are checked on screen and again by
 * reading the server back through IClient. The seeding calls act as whichever user the latest
 * MainScreens.signIn made current, so the order of signIn and post calls decides who owns each
 * moment, comment and reply.
 */
package com.dalredex.social.moments;

import static net.evtelio.dating.genesis.main.MainScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalredex.api.IClient;
import com.dalredex.api.model.MomentBean;
import com.dalredex.library.app.XApp;
import com.dalredex.api.model.MomentCommentBean;
import com.dalredex.api.model.PhotoBean;
import com.dalredex.library.widget.BadgeView;

import net.evtelio.dating.genesis.main.MainActivityApp;
import net.evtelio.dating.genesis.main.MainScreens;
import net.evtelio.dating.support.Backend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MomentsTest {

    @After
    public void endTest() {
        Backend.settle();
    }

    /** Posts a moment as the signed-in user, as PublishActivity sends it; returns its id. */
    private static String post(String content, String... photoKeys) throws Exception {
        // Builds one PhotoBean per key with only its name set; with no keys the list stays empty
        // and the moment is text only.
        List<PhotoBean> photos = new ArrayList<>();
        for (String key : photoKeys) {
            PhotoBean photo = new PhotoBean();
            photo.setName(key);
            photos.add(photo);
        }
        // The post answer holds a result list, and the id of its first entry is taken as the new
        // moment's id.
        return IClient.postMoment(content, photos).execute().body().getResult().get(0).getVersesId();
    }

    private static MomentBean onServer(String versesId, String ownerId) throws IOException {
        // The viewer id is the cached signed-in user, so viewer-dependent fields such as isLike
        // are reported for that user.
        String me = XApp.getInstance().getCachedUser().getUserId();
        return IClient.getMomentDetails(versesId, ownerId, me).execute().body().getResult();
    }

    private static List<MomentCommentBean> comments(String versesId) throws IOException {
        // Reads only the first page of up to 20 comments, which is more than any test here
        // creates.
        return IClient.getMomentComment(versesId, 1, 20).execute().body().getResult();
    }

    private static View tab(MainActivityApp main, int tab, String page) {
        tap(main, tab);
        // The tag must name the fragment the tapped tab shows; findFragmentByTag returns null
        // otherwise, and the call then fails with a NullPointerException.
        return main.getSupportFragmentManager().findFragmentByTag(page).requireView();
    }

    private static RecyclerView openFeed(MainActivityApp main) {
        RecyclerView list = tab(main, R.id.mTabMoments, "MomentsFragment").findViewById(R.id.mRecyclerView);
        // The tab switch may not have put the list on screen yet, so the helper polls isShown
        // before handing the list back.
        Backend.await(list::isShown);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the row
        // is scrolled into view and the UI settled first.
        list.scrollToPosition(position);
        MainScreens.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits until the list's first row shows the moment; other tests' moments come after. */
    private static void awaitFirst(RecyclerView list, String content) {
        Backend.await(() -> {
            RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
            // Compares against row 0 only, because moments posted by earlier tests can still
            // follow the new one in the list.
            return first != null && content.equals(text(first.itemView, R.id.tvContent));
        });
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Uses the intent the source activity actually started, so the target is built with the
        // same extras the app passed.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup runs the activity through its lifecycle to the resumed state before the screen is
        // settled.
        T activity = Robolectric.buildActivity(type, next).setup().get();
        MainScreens.settle();
        return activity;
    }

    private static void drag(View view, float fromY, float toY) {
        // All events share time 0 and x = 50; only y changes, so the gesture is purely vertical.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten evenly spaced moves; from 350 to 50 the step is -30, giving 320, 290 and so on
            // down to 50 at i = 10.
            float y = fromY + (toY - fromY) * i / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void theFeedShowsEveryonesMomentsPageByPageAndPhotosOpenInTheGallery() throws Exception {
        // Bella posts 21 moments and Anna posts 1. Newest first, page 1 is "Mine too" followed by
        // Note 18 down to Note 0, which makes 20 rows. "One photo" and "Two photos" are left for
        // page 2.
        MainScreens.signIn(MainScreens.newUser("Bella"));
        post("Two photos", "k1_300x300_", "k2_300x300_");
        post("One photo", "0a1b_600x400_");
        for (int i = 0; i < 19; i++) post("Note " + i);
        MainScreens.signIn(MainScreens.newUser("Anna"));
        post("Mine too");
        MainActivityApp main = MainScreens.start();
        RecyclerView list = openFeed(main);
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("Mine too", text(row(list, 0), R.id.tvContent));
        assertEquals("Bella", text(row(list, 1), R.id.tvUsername));

        // Pulling up at the end loads page 2.
        row(list, 19);
        // The gesture goes to the list's parent rather than the list, and moves 300 pixels upward
        // while row 19 is in view.
        drag((View) list.getParent(), 350, 50);
        // More than 21 rows means both page 2 moments have arrived, at positions 20 and 21.
        Backend.await(() -> list.getAdapter().getItemCount() > 21);
        assertEquals("One photo", text(row(list, 20), R.id.tvContent));
        View photos = row(list, 21);
        assertEquals("Two photos", text(photos, R.id.tvContent));

        GridView grid = photos.findViewById(R.id.mPhotoLayout);
        // A moment with two photos is laid out in two grid columns.
        assertEquals(2, grid.getNumColumns());
        tap(grid.getChildAt(1).findViewById(R.id.ivPhoto));
        View gallery = main.getSupportFragmentManager().findFragmentByTag("GalleryDialogFragment").requireView();
        // Tapping the second of the two photos opens the gallery at that photo, so the indicator
        // reads "2 / 2".
        assertEquals("2 / 2", text(gallery, com.dalredex.library.R.id.tvIndicator));
    }

    private static View dialog(PublishActivity publish, String tag, int id) {
        return publish.getSupportFragmentManager().findFragmentByTag(tag).requireView().findViewById(id);
    }

    private static File jpeg(Activity activity, String name) throws Exception {
        // Writes a blank 400 x 300 JPEG under the cache's gallery folder, giving the picker result
        // a real file to point at.
        File file = new File(activity.getCacheDir(), "gallery/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void aPostWithTextAndThreePhotosReachesTheServerTheFeedAndMine() throws Exception {
        String annaId = MainScreens.signIn(MainScreens.newUser("Anna"));
        // Camera and media permissions are granted up front so the photo picker can open without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.ACCESS_MEDIA_LOCATION);
        MainActivityApp main = MainScreens.start();
        View page = tab(main, R.id.mTabMoments, "MomentsFragment");
        RecyclerView feed = page.findViewById(R.id.mRecyclerView);
        tap(page.findViewById(R.id.btnPost));
        PublishActivity publish = follow(main, PublishActivity.class);

        // With no text and no photos, Post is refused with a toast and the activity stays open.
        tap(publish, R.id.btnPost);
        assertEquals(publish.getString(R.string.tips_content_required), ShadowToast.getTextOfLatestToast());

        RecyclerView picked = publish.findViewById(R.id.mRecyclerView);
        for (int i = 1; i <= 3; i++) {
            // The last tile is always the add tile while fewer than three photos are picked, so
            // tapping it opens the upload dialog.
            tap(picked.getChildAt(picked.getChildCount() - 1).findViewById(R.id.ivPhotoHolder));
            tap(dialog(publish, "UploadPhotoDialog", com.dalredex.library.R.id.btnChoosePhoto));
            // Answers the picker's started activity with a file URI, as a chosen image would, and
            // then the crop dialog's Done adds it.
            shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent,
                    Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(publish, i + ".jpg"))));
            MainScreens.settle();
            tap(dialog(publish, "CropPhotoDialog", com.dalredex.library.R.id.btnDone));
            // Copied into an effectively final local so the lambda can read this round's count.
            int count = i;
            // Expected sizes: one photo gives 2 items (photo plus add tile), two give 3, and three
            // give min(4, 3) = 3 with no add tile. The check also waits for the photo's edit label
            // to appear at position count - 1.
            Backend.await(() -> picked.getAdapter().getItemCount() == Math.min(count + 1, 3)
                    && picked.getChildAt(count - 1).findViewById(R.id.ivEditLabel) != null);
        }
        // Three photos are the limit: no add tile is left.
        assertEquals(3, picked.getAdapter().getItemCount());
        assertTrue(picked.getChildAt(2).findViewById(R.id.ivPhotoHolder) == null);

        ((TextView) publish.findViewById(R.id.etContent)).setText("Weekend by the sea");
        tap(publish, R.id.btnPost);
        Backend.await(publish::isFinishing);
        assertEquals(publish.getString(R.string.tips_release_successfully), ShadowToast.getTextOfLatestToast());
        // The first entry of Anna's own list is her newest moment, the one just published.
        MomentBean sent = IClient.getUserMomentsList(annaId, annaId, 1, 20).execute().body().getResult().get(0);
        assertEquals("Weekend by the sea", sent.getContent());
        assertEquals(3, sent.getVersesPhoto().size());

        awaitFirst(feed, "Weekend by the sea");
        RecyclerView mine = tab(main, R.id.mTabMine, "MineFragment").findViewById(R.id.mRecyclerView);
        // Row 1 holds the moment, so one row sits before it in the Mine list.
        Backend.await(() -> mine.getAdapter().getItemCount() == 2);
        assertEquals("Weekend by the sea", text(row(mine, 1), R.id.tvContent));
    }

    @Test
    public void aSinglePhotoWithoutASizeInItsNameStillShowsInTheFeed() throws Exception {
        MainScreens.signIn(MainScreens.newUser("Bella"));
        // Neither key has the form of the keys in the paging test; the feed must still lay out one
        // photo for each moment.
        post("No size", "plainkey");
        post("Odd size", "a_b_c");
        MainScreens.signIn(MainScreens.newUser("Anna"));
        RecyclerView list = openFeed(MainScreens.start());
        // "Odd size" is posted last, so it is waited for at row 0, with "No size" at row 1.
        awaitFirst(list, "Odd size");
        assertEquals(1, ((GridView) row(list, 0).findViewById(R.id.mPhotoLayout)).getChildCount());
        assertEquals("No size", text(row(list, 1), R.id.tvContent));
        assertEquals(1, ((GridView) row(list, 1).findViewById(R.id.mPhotoLayout)).getChildCount());
    }

    @Test
    public void likeAndUnlikeFollowTheServer() throws Exception {
        String bellaId = MainScreens.signIn(MainScreens.newUser("Bella"));
        String id = post("Like me");
        MainScreens.signIn(MainScreens.newUser("Anna"));
        MainActivityApp main = MainScreens.start();
        // Bella's moment is Anna's newest feed entry, so row 0's like button belongs to it.
        TextView like = row(openFeed(main), 0).findViewById(R.id.btnLike);

        tap(like);
        // The server is polled until the like count changes, then isLike is read for Anna, the
        // cached viewer.
        MainScreens.awaitServer(() -> onServer(id, bellaId).getLikeCount() == 1);
        assertEquals(1, onServer(id, bellaId).getIsLike());
        assertEquals("1", like.getText().toString());

        // A second tap on the same button withdraws the like, and both the count and isLike return
        // to 0.
        tap(like);
        MainScreens.awaitServer(() -> onServer(id, bellaId).getLikeCount() == 0);
        assertEquals(0, onServer(id, bellaId).getIsLike());
    }

    @Test
    public void detailsListCommentsWithRepliesAndSendCommentsAndReplies() throws Exception {
        String carl = MainScreens.newUser("Carl");
        String bella = MainScreens.newUser("Bella");
        String bellaId = MainScreens.signIn(bella);
        String id = post("Guess where");
        MainScreens.signIn(carl);
        IClient.postMomentComment(id, "Paris?").execute();
        MainScreens.signIn(bella);
        // Bella reads Carl's comment back to get its comment and user ids, which the reply call
        // needs.
        MomentCommentBean carls = comments(id).get(0);
        IClient.postMomentCommentReply(id, carls.getCommentId(), carls.getUserId(), "Close!").execute();
        String annaId = MainScreens.signIn(MainScreens.newUser("Anna"));

        MainActivityApp main = MainScreens.start();
        tap(row(openFeed(main), 0).findViewById(R.id.mRootViewLayout));
        DetailsActivity details = follow(main, DetailsActivity.class);
        RecyclerView list = details.findViewById(R.id.mRecyclerView);
        // Two items means row 0 plus one comment row, so Carl's comment sits at row 1.
        Backend.await(() -> list.getAdapter().getItemCount() == 2);
        View comment = row(list, 1);
        assertEquals("Paris?", text(comment, R.id.tvContent));
        ListView replies = comment.findViewById(R.id.rvData);
        // The reply list is small, so its first row is built straight from the adapter instead of
        // waiting for layout.
        assertEquals("Close!", text(replies.getAdapter().getView(0, null, replies), R.id.tvContent));

        // An empty comment cannot be sent: Send shows only once there is text.
        TextView input = details.findViewById(R.id.etContent);
        View send = details.findViewById(R.id.btnSend);
        // Send stays hidden while the input is empty, so an empty comment has no button to press.
        assertFalse(send.isShown());
        input.setText("Looks lovely");
        tap(send);
        // The server lists comments newest first: Anna's new comment is at index 0 and Carl's
        // moves to index 1.
        MainScreens.awaitServer(() -> comments(id).size() == 2);
        assertEquals(annaId, comments(id).get(0).getUserId());
        assertEquals("Looks lovely", comments(id).get(0).getContent());
        // The screen puts the new comment at row 1 too, which pushes Carl's comment down to row 2.
        assertEquals("Looks lovely", text(row(list, 1), R.id.tvContent));

        // A tap on Carl's comment starts a reply to him; the bare "@Carl " cannot be sent.
        tap(row(list, 2).findViewById(R.id.mRootViewLayout));
        // Tapping a comment fills the input with "@" and the author's name followed by a space.
        // Send stays hidden for that prefix alone.
        assertEquals("@Carl ", input.getText().toString());
        assertFalse(send.isShown());
        input.setText("@Carl It is Paris");
        tap(send);
        // The reply attaches to Carl's comment, now at index 1. Its replies are newest first, so
        // Anna's reply is at index 0.
        MainScreens.awaitServer(() -> comments(id).get(1).getReply().size() == 2);
        MomentCommentBean.ReplayBean sent = comments(id).get(1).getReply().get(0);
        assertEquals(annaId, sent.getUserId());
        // The server stores the reply without the "@Carl " prefix the input showed.
        assertEquals("It is Paris", sent.getReply());
        // Both replies are laid out in the comment's row, not just the first.
        replies = row(list, 2).findViewById(R.id.rvData);
        assertEquals(2, replies.getChildCount());
        assertEquals("It is Paris", text(replies.getChildAt(0), R.id.tvContent));
        assertEquals("Close!", text(replies.getChildAt(1), R.id.tvContent));
        // A nonzero height shows the second reply was really laid out, not only created.
        assertTrue(replies.getChildAt(1).getHeight() > 0);

        // With the "@Carl " prefix gone, the text goes out as a plain comment.
        tap(row(list, 2).findViewById(R.id.mRootViewLayout));
        // Replacing the whole text drops the "@Carl " prefix, so the send becomes a new comment
        // and the count rises to 3.
        input.setText("Great trip");
        tap(send);
        MainScreens.awaitServer(() -> comments(id).size() == 3);
        assertEquals("Great trip", comments(id).get(0).getContent());
    }

    @Test
    public void noticesOfCommentsAndRepliesCarryTheBadgeAndDeletesReachTheServer() throws Exception {
        String bella = MainScreens.newUser("Bella");
        String anna = MainScreens.newUser("Anna");
        MainScreens.signIn(bella);
        // Seeding gives Anna two notices: Bella's comment "Nice one" on Anna's moment, and Bella's
        // reply "Thank you" to Anna's comment on Bella's moment.
        String bellas = post("Bella's moment");
        MainScreens.signIn(anna);
        String annas = post("Anna's moment");
        IClient.postMomentComment(bellas, "Great shot").execute();
        MainScreens.signIn(bella);
        IClient.postMomentComment(annas, "Nice one").execute();
        MomentCommentBean annasComment = comments(bellas).get(0);
        IClient.postMomentCommentReply(bellas, annasComment.getCommentId(), annasComment.getUserId(), "Thank you").execute();
        MainScreens.signIn(anna);

        MainActivityApp main = MainScreens.start();
        View avatar = tab(main, R.id.mTabMoments, "MomentsFragment").findViewById(R.id.ivAvatar);
        // The badge is kept as the avatar's tag, so the wait covers both that it is set and that
        // it is showing.
        Backend.await(() -> avatar.getTag() instanceof BadgeView && ((BadgeView) avatar.getTag()).isShown());
        // The badge counts both notices, the comment and the reply.
        assertEquals("2", ((BadgeView) avatar.getTag()).getText().toString());

        tap(avatar);
        CommentsActivity centre = follow(main, CommentsActivity.class);
        RecyclerView notices = centre.getSupportFragmentManager().findFragmentByTag("NoticesFragment")
                .requireView().findViewById(R.id.mRecyclerView);
        Backend.await(() -> notices.getAdapter().getItemCount() == 2);
        assertEquals("Nice one", text(row(notices, 0), R.id.tvContent));
        assertEquals("Thank you", text(row(notices, 1), R.id.tvContent));
        tap(row(notices, 1).findViewById(R.id.btnDelete));
        // Only the reply notice was deleted, and the server's list of replies to Anna's comments
        // ends up empty.
        MainScreens.awaitServer(() -> IClient.getReplyMyComments(1, 20).execute().body().getResult().isEmpty());

        tap(centre, R.id.mTabComments);
        View page = centre.getSupportFragmentManager().findFragmentByTag("CommentsFragment").requireView();
        RecyclerView comments = page.findViewById(R.id.mRecyclerView);
        // The comments tab lists what Anna wrote on others' moments, here just "Great shot" on
        // Bella's moment.
        Backend.await(() -> comments.getAdapter().getItemCount() == 1);
        assertEquals("Great shot", text(row(comments, 0), R.id.tvContent));
        tap(row(comments, 0).findViewById(R.id.btnDelete));
        // Deleting it removes Anna's comment from Bella's moment on the server.
        MainScreens.awaitServer(() -> comments(bellas).isEmpty());

        // Opened again with no comments left, the page shows its text under its own icon.
        tap(avatar);
        CommentsActivity again = follow(main, CommentsActivity.class);
        tap(again, R.id.mTabComments);
        String none = again.getString(R.string.tips_no_comments_post);
        Backend.await(() -> MainScreens.withText(again.getWindow().getDecorView(), none) != null);
        // The empty state is found by its text; its parent holds the icon as child 0.
        ViewGroup empty = (ViewGroup) MainScreens.withText(again.getWindow().getDecorView(), none).getParent();
        ImageView icon = (ImageView) empty.getChildAt(0);
        // Checks the icon's source drawable resource, not only that some image is set.
        assertEquals(R.drawable._ff_ic_no_moments_comments, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void ownMomentsAreDeletedFromTheFeedDetailsAndMineAndAnothersIsReported() throws Exception {
        MainScreens.signIn(MainScreens.newUser("Bella"));
        // Anna's three moments are newest first in the feed: "From the feed", then "From details",
        // then "From Mine", with Bella's after them.
        String bellas = post("Bella's");
        String annaId = MainScreens.signIn(MainScreens.newUser("Anna"));
        post("From Mine");
        post("From details");
        post("From the feed");
        MainActivityApp main = MainScreens.start();
        RecyclerView feed = openFeed(main);

        // For Anna's own moment the report button offers Delete; afterwards the next moment moves
        // up to row 0.
        tap(row(feed, 0).findViewById(R.id.btnReport));
        MainScreens.tapInLatestDialog(R.string.label_delete);
        awaitFirst(feed, "From details");

        tap(row(feed, 0).findViewById(R.id.mRootViewLayout));
        DetailsActivity details = follow(main, DetailsActivity.class);
        // Deleting from details finishes that activity, and the feed it returns to no longer shows
        // the moment.
        tap(details, R.id.btnReport);
        MainScreens.tapInLatestDialog(R.string.label_delete);
        Backend.await(details::isFinishing);
        awaitFirst(feed, "From Mine");

        RecyclerView mine = tab(main, R.id.mTabMine, "MineFragment").findViewById(R.id.mRecyclerView);
        Backend.await(() -> mine.getAdapter().getItemCount() == 2);
        // In Mine the moment is at row 1 again and is deleted through its more button.
        tap(row(mine, 1).findViewById(R.id.btnMore));
        MainScreens.tapInLatestDialog(R.string.label_delete);
        // An empty own list on the server confirms that all three of Anna's moments are gone.
        MainScreens.awaitServer(() -> IClient.getUserMomentsList(annaId, annaId, 1, 20).execute().body().getResult().isEmpty());

        tap(main, R.id.mTabMoments);
        awaitFirst(feed, "Bella's");
        tap(row(feed, 0).findViewById(R.id.btnReport));
        MainScreens.tapInLatestDialog(R.string.label_report);
        // On Bella's moment the same button reports instead. The backend must record a report of
        // kind "moment" for that moment id with Anna as reporter.
        Backend.await(() -> Backend.server().reports().stream().anyMatch(r -> bellas.equals(r.versesId)
                && annaId.equals(r.reporterId) && "moment".equals(r.kind)));
    }
}
