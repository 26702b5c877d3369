/*
 * Drives the attribute picker and the age and height range dialogs inside a DialogHost, through
 * real taps on their rows, toolbar and range bar. Each dialog gets a listener that appends the
 * arguments of every call to picked, so the assertions read back what the caller would receive.
 * Single-choice pickers hand over on the tap itself and close. Multiple-choice pickers hand over
 * only on Save, and only when something is ticked. The range dialogs hand over their type together
 * with the thumb values.
 */
package com.dalredex.library.dialog;

import static com.dalredex.library.dialog.DialogHost.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalredex.library.R;
import com.dalredex.library.manager.AttrManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickerDialogsTest {
    /**
     * JUnit builds a fresh instance for each test method, so host and picked start anew every
     * time. picked keeps the hand-overs in call order, which is why later checks index it by how
     * many came before.
     */
    private final DialogHost host = DialogHost.start();
    private final List<Object[]> picked = new ArrayList<>();

    private void tapRow(DialogFragment dialog, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so position
        // must be a row the list has already bound.
        RecyclerView list = dialog.requireView().findViewById(R.id.mRecyclerView);
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    private static void save(DialogFragment dialog) {
        // The toolbar's last child is taken as the Save action.
        ViewGroup toolbar = dialog.requireView().findViewById(R.id.mDialogToolbar);
        click(toolbar.getChildAt(toolbar.getChildCount() - 1));
    }

    /** Touches the range bar at one of its ends, which moves the nearer thumb there. */
    private static void touchEnd(DialogFragment dialog, boolean right) {
        View bar = dialog.requireView().findViewById(R.id.mRangeSeekBar);
        // Aiming at the padding edge puts the touch at the very end of the track, so the thumb
        // nearer that end lands on the extreme value.
        float x = right ? bar.getWidth() - bar.getPaddingRight() : bar.getPaddingLeft();
        long now = SystemClock.uptimeMillis();
        // A down event followed by an up event at the same point makes a tap rather than a drag.
        // Each event is recycled once it has been dispatched.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, bar.getHeight() / 2f, 0);
            bar.dispatchTouchEvent(event);
            event.recycle();
        }
        // Lets the main looper run whatever the touch posted before the labels are read.
        DialogHost.idle();
    }

    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void attributePickerHandsSingleAndMultipleChoicesToTheCaller() {
        // Single choice, as sign-up asks for the gender: a tap picks and closes.
        AttrPickDialog gender = AttrPickDialog.newInstance("Gender", AttrManager.ARG_ATTR_GENDER, "", false);
        // The picker's three listener arguments are stored as one row of picked.
        gender.setListener((selector, indexes, values) -> picked.add(new Object[]{selector, indexes, values}));
        host.show(gender, "AttrPickDialog");
        tapRow(gender, 1);
        assertEquals(1, picked.get(0)[0]);
        // Row 1 is handed over as index 2, so the indexes are the row position plus one.
        assertArrayEquals(new int[]{2}, (int[]) picked.get(0)[1]);
        assertEquals("Woman", picked.get(0)[2]);
        assertNull(host.dialog("AttrPickDialog"));

        // Multiple choice, as the seeking step asks for relationships: taps toggle, Save hands over.
        AttrPickDialog relationship = AttrPickDialog.newInstance("Interested in", AttrManager.ARG_ATTR_RELATIONSHIP, "0", true);
        relationship.setListener((selector, indexes, values) -> picked.add(new Object[]{selector, indexes, values}));
        host.show(relationship, "AttrPickDialog");
        tapRow(relationship, 2);
        // In multiple mode a tap only toggles the row, so picked still holds just the gender
        // hand-over.
        assertEquals(1, picked.size());
        save(relationship);
        assertEquals(2, picked.get(1)[0]);
        // The preselection "0" ticks row 0 and the tap adds row 2, which gives {0+1, 2+1} = {1,
        // 3}. Their names come joined with " / ".
        assertArrayEquals(new int[]{1, 3}, (int[]) picked.get(1)[1]);
        assertEquals("Friendship / Serious relationship", picked.get(1)[2]);

        // With nothing ticked, Save asks for the field and keeps the dialog open.
        AttrPickDialog empty = AttrPickDialog.newInstance("Interested in", AttrManager.ARG_ATTR_RELATIONSHIP, "0", true);
        host.show(empty, "AttrPickDialog");
        // Row 0 was the only tick from "0", so this tap leaves nothing ticked.
        tapRow(empty, 0);
        save(empty);
        assertEquals(host.getString(R.string.tips_param_request, "Interested in"), ShadowToast.getTextOfLatestToast());
        assertNotNull(host.dialog("AttrPickDialog"));

        // "Not sure" excludes the rest: picking it clears the others, picking another clears it.
        for (String[] pick : new String[][]{{"0,1", "5", "Not sure"}, {"5", "3", "Bisexual"}}) {
            AttrPickDialog sexuality = AttrPickDialog.newInstance("Sexuality", AttrManager.ARG_ATTR_SEXUALITY, pick[0], true);
            sexuality.setListener((selector, indexes, values) -> picked.add(new Object[]{selector, indexes, values}));
            host.show(sexuality, "AttrPickDialog");
            tapRow(sexuality, Integer.parseInt(pick[1]));
            save(sexuality);
            assertEquals(pick[2], picked.get(picked.size() - 1)[2]);
        }
    }

    @Test
    public void ageAndHeightRangesHandTheDraggedValuesToTheCaller() {
        AgeRangeDialog age = AgeRangeDialog.newInstance(18, 80, 25, 35);
        age.setListener((type, min, max) -> picked.add(new Object[]{type, min, max}));
        host.show(age, "AgeRangeDialog");
        // The arguments are the bounds 18 to 80 and the current range 25 to 35, so the max label
        // starts at 35.
        assertEquals("35", text(age, R.id.tvMax));
        touchEnd(age, true);
        assertEquals("80", text(age, R.id.tvMax));
        save(age);
        // Moving the right thumb to the bound leaves min at 25 and max at 80. The age dialog
        // reports type 1.
        assertArrayEquals(new Object[]{1, 25, 80}, picked.get(0));

        HeightRangeDialog height = HeightRangeDialog.newInstance(1, 71, 10, 20);
        height.setListener((type, min, max) -> picked.add(new Object[]{type, min, max}));
        host.show(height, "HeightRangeDialog");
        touchEnd(height, false);
        // The left end of the height bar is value 1, which the label shows as "140cm".
        assertEquals("140cm", text(height, R.id.tvMin));
        save(height);
        // The height dialog reports type 2. Its min drops to the bound 1 while its max stays at
        // 20.
        assertArrayEquals(new Object[]{2, 1, 20}, picked.get(1));
        assertNull(host.dialog("HeightRangeDialog"));
    }
}
