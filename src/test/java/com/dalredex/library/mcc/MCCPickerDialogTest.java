/*
 * Shows the country code picker on a plain AppCompatActivity, finds the United Kingdom row among
 * the laid-out rows and taps it. The listener must receive that country's code and locale, and the
 * dialog must be removed from the fragment manager.
 */
package com.dalredex.library.mcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalredex.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MCCPickerDialogTest {

    @Test
    public void tappingACountryClosesThePickerAndHandsItsCodeBack() {
        // Shown as SignInActivity shows it from its calling-code field.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MCCBean[] picked = new MCCBean[1];
        MCCPickerDialog dialog = MCCPickerDialog.newInstance("Country code");
        dialog.setOnPickedListener(item -> picked[0] = item);
        dialog.show(host.getSupportFragmentManager(), "MCCPickerDialog");
        // Idling the main looper lets the dialog attach and the list lay out its first rows.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals("Country code", ((TextView) dialog.getView().findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView list = dialog.getView().findViewById(R.id.mRecyclerView);
        View row = null;
        // Only rows already laid out are children, so the wanted country must be on the first
        // screen. Otherwise row stays null and the next line fails.
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tvTitle);
            if ("(United Kingdom)".contentEquals(name.getText())) row = list.getChildAt(i);
        }
        // The row shows the code as "+044", while the picked bean carries "44".
        assertEquals("+044", ((TextView) row.findViewById(R.id.tvCode)).getText().toString());
        row.performClick();
        // The click handler's work reaches the listener and dismisses the dialog only after the
        // looper runs.
        ShadowLooper.idleMainLooper();

        assertEquals("44", picked[0].getCode());
        assertEquals("GB", picked[0].getLocale());
        assertNull(host.getSupportFragmentManager().findFragmentByTag("MCCPickerDialog"));
    }
}
