/*
 * Opens the rate-us dialog the way AppUtils.doRateUs does and checks its title and text. The Yes
 * button must start a Play Store view intent for this package and leave the dialog open. Cancel
 * must close it and report a duration to the callback.
 */
package com.dalredex.library.dialog;

import static com.dalredex.library.dialog.DialogHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dalredex.library.R;
import com.dalredex.library.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RateUsTest {

    @Test
    public void rateUsShowsItsTitleAndTextAndItsButtonsOpenTheStoreAndClose() throws Exception {
        DialogHost host = DialogHost.start();
        // shown starts at -1, so a non-negative value at the end proves the callback ran.
        long[] shown = {-1};

        // As the visitors list asks for it.
        AppUtils.doRateUs(host.getSupportFragmentManager(), -1, -1, "visitors", duration -> shown[0] = duration);
        // doRateUs only queues the dialog, so the looper must run before it can be found by its
        // tag.
        DialogHost.idle();
        RateUsDialog dialog = host.dialog("RateUsDialog");
        TextView title = dialog.requireView().findViewById(R.id.tvTitle);
        TextView content = dialog.requireView().findViewById(R.id.tvContent);
        assertEquals(host.getString(R.string.label_rate_us_rate_title), title.getText().toString());
        assertEquals(host.getString(R.string.label_rate_us_rate), content.getText().toString());

        click(dialog, R.id.btnYes);
        Intent store = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + host.getPackageName(), store.getDataString());

        // The store button leaves the dialog added, and only Cancel dismisses it.
        assertTrue(dialog.isAdded());
        click(dialog, R.id.btnCancel);
        assertNull(host.dialog("RateUsDialog"));
        assertTrue(shown[0] >= 0);
    }
}
