package com.dalredex.library.dialog;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalredex.library.app.XApp;
import com.dalredex.library.rxbus.XEventBus;
import com.dalredex.library.rxbus.event.PhotoUploadSuccessEvent;
import com.hwangjr.rxbus.annotation.Subscribe;

import net.evtelio.dating.support.Backend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A plain screen that opens the shared photo and picker dialogs as their callers do and keeps the
 * photo-upload events they subscribe to, for the dialogs' own tests; pickFromGallery answers an
 * open upload dialog's gallery pick on any screen.
 */
public class DialogHost extends AppCompatActivity {
    final List<PhotoUploadSuccessEvent> uploads = new ArrayList<>();

    /** Registers and signs in a new user, grants the photo permissions, and returns the user's id. */
    public static String signInNewUser(String name) throws IOException {
        String email = Backend.newEmail();
        Backend.register(email, "secret123", name, 2);
        Backend.signIn(email, "secret123");
        grantPhotoPermissions();
        return XApp.getInstance().getCachedUser().getUserId();
    }

    private static void grantPhotoPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.ACCESS_MEDIA_LOCATION);
    }

    static DialogHost start() {
        return Robolectric.buildActivity(DialogHost.class).setup().get();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XEventBus.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        XEventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onPhotoUploaded(PhotoUploadSuccessEvent event) {
        uploads.add(event);
    }

    <T extends DialogFragment> T show(T dialog, String tag) {
        dialog.show(getSupportFragmentManager(), tag);
        idle();
        return dialog;
    }

    @SuppressWarnings("unchecked")
    <T extends Fragment> T dialog(String tag) {
        return (T) getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Taps a view the way a user does: after the app's fast-click window has passed. */
    public static void click(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        idle();
    }

    public static void click(DialogFragment dialog, int id) {
        click(dialog.requireView().findViewById(id));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A photo-like picture: noise, so that its JPEG is large enough for the app to compress. */
    static Bitmap jpeg(int width, int height) {
        Random random = new Random(width * 31L + height);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /** A JPEG of the given size, as a gallery would hold it. */
    public static File writeJpeg(File file, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            jpeg(width, height).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Grants the photo permissions, then answers the upload dialog open on the screen with a gallery pick of the image. */
    public static void pickFromGallery(FragmentActivity screen, File image) {
        grantPhotoPermissions();
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("UploadPhotoDialog");
        click(dialog, com.dalredex.library.R.id.btnChoosePhoto);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        idle();
    }

    /** The visible TextView under root showing text, or null. */
    static TextView textView(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
