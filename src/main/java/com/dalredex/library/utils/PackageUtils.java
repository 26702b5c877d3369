/*
 * Reads this app's own package entry from the package manager and returns its name, version name
 * and version code, with "" and 0 as fallbacks when the lookup fails.
 */
package com.dalredex.library.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dalredex.library.app.XApp;

/**
 * The app's own package name and version.
 */
public class PackageUtils {

    public static String getPackageName() {
        return XApp.getInstance().getPackageName();
    }

    private static PackageInfo getPackageInfo() {
        try {
            return XApp.getInstance().getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup becomes null, which getVersionName turns into "" and getVersionCode
            // into 0.
            return null;
        }
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        if (info == null) {
            return 0;
        }
        // From Android P the long version code is read and cast to int; older releases have only
        // the int field.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? (int) info.getLongVersionCode() : info.versionCode;
    }
}
