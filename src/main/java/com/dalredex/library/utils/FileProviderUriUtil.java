package com.dalredex.library.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.dalredex.library.app.XApp;

import java.io.File;

/**
 * Uris of the app's FileProvider, authority "<applicationId>.fileprovider".
 */
public class FileProviderUriUtil {

    private static String getAuthority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    /**
     * The "content://<authority>" prefix of this app's FileProvider Uris.
     */
    public static String getFileProviderName() {
        return "content://" + getAuthority(XApp.getInstance());
    }

    /**
     * A FileProvider content Uri on API 24+, a file Uri before.
     */
    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, getAuthority(context), file);
        }
        return Uri.fromFile(file);
    }
}
