/*
 * Drives the XLoading state container and the XRefresh pull layout as the list screens do.
 * XLoading must keep exactly one child visible while it switches between loading, offline, empty,
 * error and content, and its error view must call the retry listener. XRefresh gets synthetic
 * drags: pulling down triggers onRefresh, pulling up with refresh turned off triggers onLoadMore
 * and shifts the list up, and finishLoadmore puts the list back.
 */
package com.dalredex.library.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalredex.library.R;
import com.dalredex.library.utils.AppUtils;
import com.dalredex.library.utils.XVUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ListStatesTest {

    /**
     * A set-up activity supplies the context and a window for the views under test.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void loadingShowsOneStateAtATimeAsTheListScreensDriveIt() {
        XLoading loading = new XLoading(activity);
        View content = new View(activity);
        loading.addView(content);
        // The loading state hides the content view that was added first.
        loading.showLoading();
        assertEquals(View.GONE, content.getVisibility());

        // Offline start: the custom view carries the network tips without the button.
        AppUtils.showNetworkError(loading);
        loading.showCustom();
        assertEquals(XVUtils.getString(R.string.tips_no_network), ((TextView) loading.findViewById(R.id.tvEmpty)).getText().toString());
        assertEquals(View.GONE, loading.findViewById(R.id.btnRefresh).getVisibility());
        // visibleChildren counts direct children, so 1 means the custom state has replaced all the
        // others.
        assertEquals(1, visibleChildren(loading));

        // Empty result: the tips of the screen, with the button.
        AppUtils.showEmpty(loading, R.string.tips_home_empty);
        assertEquals(XVUtils.getString(R.string.tips_home_empty), ((TextView) loading.findViewById(R.id.tvEmpty)).getText().toString());
        assertEquals(View.VISIBLE, loading.findViewById(R.id.btnRefresh).getVisibility());

        // A failed request: tapping the error state retries.
        int[] retries = {0};
        loading.showNetworkError(v -> retries[0]++);
        // Every visible child is clicked, so a retry count of exactly 1 also shows that only the
        // error view is visible.
        for (int i = 0; i < loading.getChildCount(); i++) {
            if (loading.getChildAt(i).getVisibility() == View.VISIBLE) loading.getChildAt(i).performClick();
        }
        assertEquals(1, retries[0]);

        loading.showContent();
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(1, visibleChildren(loading));
    }

    @Test
    public void pullingDownRefreshesAndPullingUpLoadsMoreUntilFinished() {
        XRefresh refresh = new XRefresh(activity);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        refresh.addView(list);
        activity.setContentView(refresh);
        int[] calls = {0, 0};
        refresh.setRefreshListener(new XRefresh.OnRefreshListener() {
            @Override
            public void onRefresh() {
                calls[0]++;
            }

            @Override
            public void onLoadMore() {
                calls[1]++;
            }
        });
        // After startRefresh and one pull down, the listener has seen one refresh in all.
        refresh.startRefresh();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // drag dispatches from y 50 down to 350, a pull toward the bottom.
        drag(refresh, 50, 350);
        assertEquals(1, calls[0]);

        // finishRefreshing must come first, or the next pull would not start a second refresh.
        refresh.finishRefreshing();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        drag(refresh, 50, 350);
        assertEquals(2, calls[0]);

        refresh.finishRefreshing();
        refresh.setEnableRefresh(false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        drag(refresh, 50, 350);
        // With refresh off, the downward drag leaves the refresh count at 2, while the upward drag
        // triggers one load-more and moves the list up, below zero.
        drag(refresh, 350, 50);
        assertEquals(2, calls[0]);
        assertEquals(1, calls[1]);
        assertTrue(list.getTranslationY() < 0);

        refresh.finishLoadmore();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After finishLoadmore and a second of looper time, the list is back at exactly 0.
        assertEquals(0f, list.getTranslationY(), 0f);
    }

    private static int visibleChildren(ViewGroup group) {
        int n = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getVisibility() == View.VISIBLE) n++;
        }
        return n;
    }

    /**
     * Events carry time 0 and x 50 and are not recycled. Ten ACTION_MOVE steps split the distance
     * evenly: from 50 to 350 the first move is at 50 + 300 * 1 / 10 = 80 and the last at 350.
     */
    private static void drag(View view, float fromY, float toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            float y = fromY + (toY - fromY) * i / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, toY, 0));
    }
}
