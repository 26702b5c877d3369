/*
 * Tests the photo dialogs end to end against the test backend, with DialogHost as the screen.
 * openPicker shows UploadPhotoDialog with a caller's arguments, taps a button and returns the
 * gallery or camera intent it starts. The test answers that intent; uploadCropped then taps Done
 * in CropPhotoDialog and waits for a new PhotoUploadSuccessEvent. The tests cover an avatar upload
 * and its stored size, and album uploads with a deletion from PhotoGalleryDialog. They also cover
 * the gallery following a photo added in front, and missing, empty, cancelled and refused picks.
 */
package com.dalredex.library.dialog;

import static com.dalredex.library.dialog.DialogHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalredex.api.IClient;
import com.dalredex.api.model.PhotoBean;
import com.dalredex.api.model.ProfileBean;
import com.dalredex.library.R;
import com.dalredex.library.app.XApp;
import com.dalredex.library.rxbus.XEventBus;
import com.dalredex.library.rxbus.event.PhotoUploadSuccessEvent;
import com.isseiaoki.simplecropview.CropImageView;

import net.evtelio.dating.support.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoFlowTest {
    /**
     * A new host per test, started only after signIn has created and signed in the user.
     */
    private DialogHost host;

    @Before
    public void signIn() throws Exception {
        DialogHost.signInNewUser("Ann");
        host = DialogHost.start();
    }

    /** Opens UploadPhotoDialog with a caller's arguments and taps one of its buttons. */
    private Intent openPicker(int uploadType, CropImageView.CropMode mode, boolean needCrop, int button) {
        Bundle args = new Bundle();
        args.putInt("upload_type", uploadType);
        // A null mode leaves the crop mode unset, and needCrop true leaves the flag out, so only
        // what a caller sets reaches the dialog.
        if (mode != null) args.putSerializable("arg_crop_mode", mode);
        if (!needCrop) args.putBoolean("arg_need_crop", false);
        UploadPhotoDialog dialog = host.show(UploadPhotoDialog.newInstance(args), "UploadPhotoDialog");
        click(dialog, button);
        // The tap must start an activity for a result; this is the intent the test then answers.
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        assertNotNull(started);
        return started;
    }

    private void pickFromGallery(Intent pick, File image) {
        // The picked image comes back as a file Uri in the result's data; idling runs the dialog's
        // handling of it.
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        DialogHost.idle();
    }

    /** Uploads one photo of the kind through the dialogs and returns its key. */
    private String uploadCropped(int uploadType, Runnable pickAndAnswer) {
        // Counting uploads first lets a new event be told from earlier ones, as in the two-photo
        // album test.
        int before = host.uploads.size();
        pickAndAnswer.run();
        click(host.<CropPhotoDialog>dialog("CropPhotoDialog"), R.id.btnDone);
        Backend.await(() -> host.uploads.size() > before);
        // The new event sits at index before, and the name of its first picture is the key the
        // server gave.
        assertEquals(uploadType, host.uploads.get(before).uploadType);
        return host.uploads.get(before).pictures.get(0).getName();
    }

    private static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void avatarFromGalleryIsCroppedSquareCompressedUploadedAndSetOnTheProfile() throws Exception {
        // A 900 by 600 picture makes the square crop cut width, not height.
        File image = DialogHost.writeJpeg(new File(host.getCacheDir(), "gallery/me.jpg"), 900, 600);
        String key = uploadCropped(1, () -> {
            Intent pick = openPicker(1, CropImageView.CropMode.SQUARE, true, R.id.btnChoosePhoto);
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            pickFromGallery(pick, image);
        });
        // A finished upload also closes the upload dialog.
        assertNull(host.dialog("UploadPhotoDialog"));

        // Mine sends the uploaded key as the new avatar.
        PhotoBean avatar = new PhotoBean();
        avatar.setPhoto(key);
        // Code 1 means the server accepted the key as the avatar.
        assertEquals(1, IClient.updateAvatar(avatar).execute().body().getCode());
        String userId = XApp.getInstance().getCachedUser().getUserId();
        ProfileBean profile = IClient.getProfileDetails(userId, userId).execute().body().getResult();
        // The URL is passed as the failure message, so a mismatch shows the full address.
        assertTrue(profile.getAvatarImg(), profile.getAvatarImg().endsWith("photos/" + key));

        // The server holds the centre square, re-encoded smaller than the crop saved as it is.
        byte[] stored = download(profile.getAvatarImg());
        Bitmap square = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        // 600 by 600 means the crop kept the whole 600 px height.
        assertEquals(600, square.getWidth());
        assertEquals(600, square.getHeight());
        ByteArrayOutputStream crop = new ByteArrayOutputStream();
        Bitmap picked = BitmapFactory.decodeFile(image.getPath());
        // The centre square of 900 by 600 starts at x = (900 - 600) / 2 = 150 and is 600 wide;
        // saved at quality 100, it is the size the upload must beat.
        Bitmap.createBitmap(picked, 150, 0, 600, 600).compress(Bitmap.CompressFormat.JPEG, 100, crop);
        // The noise keeps this plain crop above 300 KB, so the under-half check below measures
        // real compression.
        assertTrue(crop.size() > 300 * 1024);
        assertTrue(stored.length < crop.size() / 2);
    }

    @Test
    public void albumPhotosFromTheCameraShowInTheGalleryAndOneIsDeleted() throws Exception {
        // Two uploads give the album two photos, so one can be deleted and one kept.
        for (int i = 0; i < 2; i++) {
            String key = uploadCropped(3, () -> {
                Intent capture = openPicker(3, CropImageView.CropMode.SQUARE, true, R.id.btnTakePhoto);
                assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
                // The camera writes its photo to the app's FileProvider Uri.
                Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                try (OutputStream out = host.getContentResolver().openOutputStream(output)) {
                    DialogHost.jpeg(400, 300).compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
                // The result has no data; the photo exists only at the output Uri written above.
                shadowOf(host).receiveResult(capture, Activity.RESULT_OK, null);
                DialogHost.idle();
            });
            // Mine adds each uploaded key to the album.
            PhotoBean photo = new PhotoBean();
            photo.setName(key);
            assertEquals(1, IClient.uploadPhoto(photo).execute().body().getCode());
        }
        String userId = XApp.getInstance().getCachedUser().getUserId();
        ArrayList<PhotoBean> album = new ArrayList<>(IClient.getPhotoList(userId).execute().body().getResult());
        assertEquals(2, album.size());
        // The photo at position 0 should survive, because the delete below acts on position 1.
        String kept = album.get(0).getPhotoId();

        PhotoGalleryDialog gallery = PhotoGalleryDialog.newInstance(album, 0, userId, "");
        int[] deleted = {-1};
        // Records the index the gallery reports as deleted; it stays -1 until then.
        gallery.onPicDeleteListener = (type, index) -> deleted[0] = index;
        host.show(gallery, "GalleryDialogFragment");
        TextView indicator = gallery.requireView().findViewById(R.id.tvIndicator);
        assertEquals("1 / 2", indicator.getText().toString());
        ((ViewPager) gallery.requireView().findViewById(R.id.mViewPager)).setCurrentItem(1);
        DialogHost.idle();
        assertEquals("2 / 2", indicator.getText().toString());

        click(gallery, R.id.btnMore);
        click(host.<OperatePhotoDialog>dialog("OperatePhotoDialog"), R.id.btnDelete);
        // Confirms in the latest dialog by finding the visible text Delete.
        click(DialogHost.textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete"));
        Backend.await(() -> deleted[0] >= 0);
        // The indicator drops to 1 / 1 once the deletion is reported.
        assertEquals("1 / 1", indicator.getText().toString());
        List<PhotoBean> left = IClient.getPhotoList(userId).execute().body().getResult();
        assertEquals(1, left.size());
        assertEquals(kept, left.get(0).getPhotoId());
    }

    @Test
    public void theGalleryShowsAnExistingPhotoAndFollowsItWhenAnAvatarIsAddedInFront() {
        String userId = XApp.getInstance().getCachedUser().getUserId();
        ArrayList<PhotoBean> album = new ArrayList<>(List.of(new PhotoBean(), new PhotoBean()));
        // A starting index of 2 with two photos shows as 2 / 2.
        PhotoGalleryDialog gallery = host.show(PhotoGalleryDialog.newInstance(album, 2, userId, ""), "GalleryDialogFragment");
        TextView indicator = gallery.requireView().findViewById(R.id.tvIndicator);
        assertEquals("2 / 2", indicator.getText().toString());

        // An upload event of type 1 adds one photo in front. The count grows to 3 and the pager
        // moves from item 1 to item 2, so the same photo stays on screen.
        XEventBus.getInstance().post(new PhotoUploadSuccessEvent(1, new ArrayList<>(List.of(new PhotoBean()))));
        DialogHost.idle();
        assertEquals("3 / 3", indicator.getText().toString());
        assertEquals(2, ((ViewPager) gallery.requireView().findViewById(R.id.mViewPager)).getCurrentItem());
    }

    private boolean spinnerUp() {
        // True when any shown dialog is a CustomProgressDialog that is still showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof CustomProgressDialog && dialog.isShowing()) return true;
        }
        return false;
    }

    @Test
    public void missingOrEmptyFilesCancelledPicksAndRefusedUploadsEndInTheCodesMessage() throws Exception {
        String notExist = host.getString(R.string.tips_photo_not_exist);

        // A picked file that is gone: the crop dialog says so and closes.
        Intent pick = openPicker(1, CropImageView.CropMode.SQUARE, true, R.id.btnChoosePhoto);
        // The file was never written, so the crop dialog reports it missing and closes.
        pickFromGallery(pick, new File(host.getCacheDir(), "gallery/gone.jpg"));
        assertEquals(notExist, ShadowToast.getTextOfLatestToast());
        assertNull(host.dialog("CropPhotoDialog"));

        // Backing out of the gallery closes the upload dialog.
        click(host.<UploadPhotoDialog>dialog("UploadPhotoDialog"), R.id.btnChoosePhoto);
        // Answers the gallery intent with RESULT_CANCELED and no data.
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        DialogHost.idle();
        assertNull(host.dialog("UploadPhotoDialog"));

        // An empty file through the preview (no crop, as feedback picks): the message, no upload
        // starts, and the preview stays until the user cancels it.
        File empty = new File(host.getCacheDir(), "gallery/empty.jpg");
        empty.getParentFile().mkdirs();
        // createNewFile makes a zero-byte file; true confirms the file did not exist before.
        assertTrue(empty.createNewFile());
        // Type 5 with no crop mode and needCrop false leads to a preview instead of the crop
        // dialog.
        pickFromGallery(openPicker(5, null, false, R.id.btnChoosePhoto), empty);
        Dialog preview = ShadowDialog.getLatestDialog();
        click(preview.findViewById(R.id.btnDone));
        assertEquals(notExist, ShadowToast.getTextOfLatestToast());
        assertTrue(preview.isShowing());
        // No progress dialog means no upload began.
        assertFalse(spinnerUp());
        click(preview.findViewById(R.id.btnCancel));
        assertFalse(preview.isShowing());
        click(host.<UploadPhotoDialog>dialog("UploadPhotoDialog"), R.id.btnCancel);
        assertTrue(host.uploads.isEmpty());

        // The upload host refuses: the upload-failed message, and every dialog closes.
        Backend.server().setUploadsRefused(true);
        // Refusal is switched off in finally, so it cannot outlive this test even if the wait
        // fails.
        try {
            pickFromGallery(openPicker(1, CropImageView.CropMode.SQUARE, true, R.id.btnChoosePhoto),
                    DialogHost.writeJpeg(new File(host.getCacheDir(), "gallery/me.jpg"), 300, 300));
            click(host.<CropPhotoDialog>dialog("CropPhotoDialog"), R.id.btnDone);
            // The upload dialog closing marks the end of the refused upload.
            Backend.await(() -> host.dialog("UploadPhotoDialog") == null);
        } finally {
            Backend.server().setUploadsRefused(false);
        }
        assertEquals(host.getString(R.string.tips_photo_upload_failed), ShadowToast.getTextOfLatestToast());
        assertNull(host.dialog("CropPhotoDialog"));
        assertFalse(spinnerUp());
        // The refused upload posted no success event.
        assertTrue(host.uploads.isEmpty());
    }
}
