/*
 * Exercises GameActivity under Robolectric, reached through IberActivity's start button and driven
 * against the Backend helper. The first test checks both red-dot counts, one from the server and
 * one from an XEventBus notice. It then shoots the last board tile with synthetic touches until it
 * breaks, and reopens the game to find the same board with that tile still hidden. The second test
 * empties the user's board, expects a dialog on the empty board, and after a new user registers
 * expects a fresh load. The helpers openGame, tile and shoot pass idle time after each step so
 * animations and replies finish.
 */
package com.dalredex.social.iber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalredex.api.IClient;
import com.dalredex.api.model.FlirtedBean;
import com.dalredex.api.response.GetFlirtListRes;
import com.dalredex.library.rxbus.XEventBus;
import com.dalredex.library.rxbus.event.OnIberNoticeEvent;
import com.dalredex.social.iber.adapter.GameDataAdapter;

import net.evtelio.dating.support.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /** Sounds an hour long: a looping shadow player floods the main looper each time it wraps. */
    @Before
    public void playableSounds() {
        // MediaInfo takes a duration in milliseconds (3,600,000 here, one hour) and a preparation
        // delay of zero.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
    }

    @Test
    public void theGameShowsTodaysBoardSendsBrokenTilesAndResumesTheSameDay() throws Exception {
        String me = Screens.newUser("Adam", 1);
        String bea = Screens.newUser("Bea", 2);
        Screens.newUser("Cleo", 2);
        String myId = Screens.signIn(me);
        Screens.signIn(bea);
        // Bea, signed in last, posts toward Adam's id, which is why Adam's left count starts at 1.
        IClient.postGameData(myId, 2).execute();
        Screens.signIn(me);

        IberActivity iber = Screens.<IberActivity>launch(Screens.route("IberActivity", null)).get();
        ActivityController<GameActivity> first = openGame(iber);
        GameActivity game = first.get();
        RecyclerView board = game.findViewById(R.id.mRecyclerView);
        // At least two tiles are needed; only the last one is shot.
        Backend.await(() -> board.getAdapter().getItemCount() >= 2);
        TextView flirtedMe = game.findViewById(R.id.tvRedDotLeft);
        Backend.await(() -> flirtedMe.isShown());
        assertEquals("1", flirtedMe.getText().toString());
        // The notice's value replaces the shown count, so after one short idle the dot reads 3
        // instead of 1.
        XEventBus.getInstance().post(new OnIberNoticeEvent(3));
        Screens.idle(100);
        assertEquals("3", flirtedMe.getText().toString());

        int last = board.getAdapter().getItemCount() - 1;
        GetFlirtListRes.GameDataBean tile = tile(board, last).gameDataBean;
        // Six shots are fired at the same tile, and the test expects it to be broken afterwards.
        for (int hit = 0; hit < 6; hit++) {
            shoot(game, tile);
        }
        assertTrue(tile.isBroken());
        assertEquals(View.GONE, tile(board, last).mRootViewLayout.getVisibility());
        TextView iLiked = game.findViewById(R.id.tvRedDotRight);
        assertEquals("1", iLiked.getText().toString());
        // The broken tile's user is expected first in the list returned by getFlirtedList(1, 20,
        // false).
        List<FlirtedBean> sent = IClient.getFlirtedList(1, 20, false).execute().body().getResult();
        assertEquals(tile.getUid(), sent.get(0).getUserId());

        Screens.tap(game.findViewById(R.id.ivHomeIndicate));
        assertTrue(game.isFinishing());
        // After the home tap finishes the screen, the controller runs the rest of the lifecycle,
        // so the second open builds a fresh GameActivity.
        first.pause().stop().destroy();

        ActivityController<GameActivity> second = openGame(iber);
        GameActivity again = second.get();
        RecyclerView cached = again.findViewById(R.id.mRecyclerView);
        Screens.idle(200);
        // The reopened board has the same item count, the same user at the last position, and that
        // tile still hidden, so the day's board was kept rather than refetched.
        assertEquals(last + 1, cached.getAdapter().getItemCount());
        assertEquals(tile.getUid(), tile(cached, last).gameDataBean.getUid());
        assertEquals(View.GONE, tile(cached, last).mRootViewLayout.getVisibility());
        assertTrue(again.findViewById(R.id.tvRedDotRight).isShown());
        second.pause().stop().destroy();
    }

    @Test
    public void anEmptyBoardLeftByAnEarlierVisitIsAskedForAgain() throws Exception {
        String me = Screens.newUser("Adam", 1);
        Screens.signIn(me);
        List<GetFlirtListRes.GameDataBean> board;
        // Posts toward every user the board offers and refetches, stopping only when the server
        // returns an empty list.
        while (!(board = IClient.getFlirtList().execute().body().getResult()).isEmpty()) {
            for (GetFlirtListRes.GameDataBean user : board) {
                IClient.postGameData(user.getUid(), 1).execute();
            }
        }
        IberActivity iber = Screens.<IberActivity>launch(Screens.route("IberActivity", null)).get();
        ActivityController<GameActivity> first = openGame(iber);
        // An empty board raises a dialog; it is dismissed so that the home tap can finish the
        // screen.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        Screens.tap(first.get().findViewById(R.id.ivHomeIndicate));
        first.pause().stop().destroy();

        // A newly registered user gives the server one candidate, so the later visit must request
        // the board again, show one tile, and raise no dialog.
        Screens.newUser("Dana", 2);
        ActivityController<GameActivity> later = openGame(iber);
        RecyclerView laterBoard = later.get().findViewById(R.id.mRecyclerView);
        Backend.await(() -> laterBoard.getAdapter().getItemCount() == 1);
        Dialog last = ShadowDialog.getLatestDialog();
        assertFalse(last != null && last.isShowing());
        later.pause().stop().destroy();
    }

    /**
     * Taps start on the Iber screen, then builds, starts and resumes whichever activity that tap
     * launched.
     */
    private static ActivityController<GameActivity> openGame(IberActivity iber) throws Exception {
        Screens.tap(iber.findViewById(R.id.btnStart));
        return Screens.launch(Screens.started(iber));
    }

    /**
     * Idles 40 ms first so the RecyclerView lays out; a position that has no holder yet yields
     * null.
     */
    private static GameDataAdapter.ItemViewHolder tile(RecyclerView board, int position) {
        Screens.idle(40);
        return (GameDataAdapter.ItemViewHolder) board.findViewHolderForAdapterPosition(position);
    }

    /** A touch on the game area straight at the tile; the bullet flies and lands. */
    private static void shoot(GameActivity game, GetFlirtListRes.GameDataBean tile) {
        // Only a down event is sent, at the tile's horizontal middle and bottom edge. The 2000 ms
        // of frames that follow let the bullet reach the tile.
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                (tile.getStartX() + tile.getEndX()) / 2f, tile.getEndY(), 0);
        game.findViewById(R.id.mGameLayout).dispatchTouchEvent(down);
        Screens.idle(2000);
    }
}
