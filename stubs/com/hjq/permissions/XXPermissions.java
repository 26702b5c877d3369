// Stand-in for XXPermissions (com.hjq.permissions): checks with ContextCompat, asks the system only for missing permissions (through a headless fragment when the host is a FragmentActivity) and reports back.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {
    private static final int REQUEST_CODE = 0x5A5;

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... names) {
        return permission(Arrays.asList(names));
    }

    public XXPermissions permission(List<String> names) {
        for (String p : names) {
            if (!permissions.contains(p)) permissions.add(p);
        }
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> denied = denied(context, permissions);
        if (denied.isEmpty()) {
            if (callback != null) callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        Activity activity = findActivity(context);
        if (activity instanceof FragmentActivity) {
            RequestFragment f = new RequestFragment();
            f.permissions = new ArrayList<>(permissions);
            f.callback = callback;
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(f, "XXPermissions").commitAllowingStateLoss();
        } else if (activity != null) {
            // For an Activity that is not a FragmentActivity, the system gets the request directly
            // and this stub never calls the callback, while XXPermissions reports to the callback
            // for any Activity.
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), REQUEST_CODE);
        } else if (callback != null) {
            callback.onDenied(denied, false);
        }
    }

    public static boolean isGranted(Context context, String... names) {
        return denied(context, Arrays.asList(names)).isEmpty();
    }

    /**
     * This stub ignores the permissions list and always opens the app's details settings page,
     * while XXPermissions picks a settings page that fits the permissions asked.
     */
    public static void startPermissionActivity(Context context, List<String> permissions) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static List<String> denied(Context context, List<String> names) {
        List<String> out = new ArrayList<>();
        for (String p : names) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) out.add(p);
        }
        return out;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static final class RequestFragment extends Fragment {
        List<String> permissions;
        OnPermissionCallback callback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(denied(requireContext(), permissions).toArray(new String[0]), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] results) {
            if (requestCode != REQUEST_CODE || permissions == null) return;
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (String p : permissions) {
                (ContextCompat.checkSelfPermission(requireContext(), p) == PackageManager.PERMISSION_GRANTED ? granted : denied).add(p);
            }
            boolean never = false;
            for (String p : denied) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), p)) never = true;
            }
            OnPermissionCallback cb = callback;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (cb == null) return;
            if (!denied.isEmpty()) cb.onDenied(denied, never);
            if (!granted.isEmpty()) cb.onGranted(granted, denied.isEmpty());
        }
    }
}
