package com.dalredex.library.dialog;

import static com.dalredex.library.dialog.DialogHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalredex.api.IClient;
import com.dalredex.api.model.PhotoBean;
import com.dalredex.library.R;
import com.dalredex.library.adapter.PickedPhotoAdapter;
import com.dalredex.library.utils.AppUtils;

import net.evtelio.dating.support.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import standin.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    private static ApiServer.Report lastReport() {
        List<ApiServer.Report> reports = Backend.server().reports();
        return reports.get(reports.size() - 1);
    }

    @Test
    public void reportDialogSendsThePickedReasonForTheUser() throws Exception {
        String other = DialogHost.signInNewUser("Bob");
        String me = DialogHost.signInNewUser("Ann");
        DialogHost host = DialogHost.start();
        int before = Backend.server().reports().size();

        AppUtils.doReportUser(host.getSupportFragmentManager(), other);
        DialogHost.idle();
        ReportDialog dialog = host.dialog("ReportDialog");
        click(dialog, R.id.btnReport);
        assertEquals(host.getString(R.string.tips_report_reason_requested), ShadowToast.getTextOfLatestToast());
        assertEquals(before, Backend.server().reports().size());

        RecyclerView reasons = dialog.requireView().findViewById(R.id.rvDataList);
        click(reasons.findViewHolderForAdapterPosition(1).itemView);
        click(dialog, R.id.btnReport);
        Backend.await(() -> host.dialog("ReportDialog") == null);
        ApiServer.Report report = lastReport();
        assertEquals("user", report.kind);
        assertEquals(me, report.reporterId);
        assertEquals(other, report.userId);
        assertEquals("inappropriate_photos", report.content);
        assertEquals(host.getString(R.string.tips_report_user_successful), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportPhotoIsUploadedAndSentWithTheReason() throws Exception {
        String other = DialogHost.signInNewUser("Bob");
        DialogHost.signInNewUser("Ann");
        DialogHost host = DialogHost.start();

        // As the report screen does: picked photos in a PickedPhotoAdapter whose add cell opens
        // UploadPhotoDialog with upload type 5.
        List<PhotoBean> photos = new ArrayList<>();
        RecyclerView grid = new RecyclerView(host);
        grid.setLayoutManager(new GridLayoutManager(host, 3));
        PickedPhotoAdapter adapter = new PickedPhotoAdapter(host, photos);
        adapter.setListener(view -> {
            Bundle args = new Bundle();
            args.putInt("upload_type", 5);
            UploadPhotoDialog.newInstance(args).show(host.getSupportFragmentManager(), "UploadPhotoDialog");
        });
        grid.setAdapter(adapter);
        host.setContentView(grid);
        DialogHost.idle();

        click(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivPhotoHolder));
        click(host.<UploadPhotoDialog>dialog("UploadPhotoDialog"), R.id.btnChoosePhoto);
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        File image = DialogHost.writeJpeg(new File(host.getCacheDir(), "gallery/proof.jpg"), 500, 700);
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        DialogHost.idle();
        click(host.<CropPhotoDialog>dialog("CropPhotoDialog"), R.id.btnDone);
        Backend.await(() -> !host.uploads.isEmpty());
        assertEquals(5, host.uploads.get(0).uploadType);
        photos.addAll(host.uploads.get(0).pictures);
        adapter.notifyDataSetChanged();
        assertEquals(2, adapter.getItemCount());
        assertNull(host.dialog("UploadPhotoDialog"));

        assertEquals(1, IClient.reportUser(other, "Asked me for money", photos).execute().body().getCode());
        ApiServer.Report report = lastReport();
        assertEquals(other, report.userId);
        assertEquals("Asked me for money", report.content);
        assertEquals(1, report.photos.size());
        String key = photos.get(0).getName();
        assertEquals(key, report.photos.get(0));
        try (InputStream in = new URL(Backend.server().url() + "photos/" + key).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }
}
