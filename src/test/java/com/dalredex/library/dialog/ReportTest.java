/*
 * Shows the report dialog for another user and sends a report through the test Backend. It first
 * checks that reporting with no reason picked gives a toast and sends nothing. It then picks a
 * reason and checks the report the server stored: its kind, the reporter, the reported user and
 * the reason key.
 */
package com.dalredex.library.dialog;

import static com.dalredex.library.dialog.DialogHost.click;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.dalredex.library.R;
import com.dalredex.library.utils.AppUtils;

import net.evtelio.dating.support.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    /**
     * Reads the newest report, which sits at the end of the server's list. The list must not be
     * empty.
     */
    private static ApiServer.Report lastReport() {
        List<ApiServer.Report> reports = Backend.server().reports();
        return reports.get(reports.size() - 1);
    }

    @Test
    public void reportDialogSendsThePickedReasonForTheUser() throws Exception {
        String other = DialogHost.signInNewUser("Bob");
        // The user signed in last, Ann, is the one the app reports as.
        String me = DialogHost.signInNewUser("Ann");
        DialogHost host = DialogHost.start();
        // The report count is read before the dialog opens, so the first check can show that
        // nothing was added.
        int before = Backend.server().reports().size();

        AppUtils.doReportUser(host.getSupportFragmentManager(), other);
        DialogHost.idle();
        ReportDialog dialog = host.dialog("ReportDialog");
        click(dialog, R.id.btnReport);
        assertEquals(host.getString(R.string.tips_report_reason_requested), ShadowToast.getTextOfLatestToast());
        // With no reason picked the count still equals before.
        assertEquals(before, Backend.server().reports().size());

        RecyclerView reasons = dialog.requireView().findViewById(R.id.rvDataList);
        // Row 1 of the reason list is sent as "inappropriate_photos".
        click(reasons.findViewHolderForAdapterPosition(1).itemView);
        click(dialog, R.id.btnReport);
        // The dialog closes only after the send finishes, so waiting for it to go orders the
        // server reads that follow.
        Backend.await(() -> host.dialog("ReportDialog") == null);
        ApiServer.Report report = lastReport();
        assertEquals("user", report.kind);
        assertEquals(me, report.reporterId);
        assertEquals(other, report.userId);
        assertEquals("inappropriate_photos", report.content);
        assertEquals(host.getString(R.string.tips_report_user_successful), ShadowToast.getTextOfLatestToast());
    }
}
