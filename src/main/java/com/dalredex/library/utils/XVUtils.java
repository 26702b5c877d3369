package com.dalredex.library.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dalredex.library.app.XApp;
import com.dalredex.library.inject.PreManager;
import com.dalredex.library.widget.BadgeView;

/**
 * Resource and view helpers working from the application context (XApp).
 */
public class XVUtils {

    private static final long FAST_CLICK_INTERVAL = 500;

    private static long lastClickTime = 0;

    /**
     * True while the click that last passed is still being handled on the main thread, so a nested
     * check inside the same click does not count as a second click.
     */
    private static boolean inSameClick = false;

    private static final Runnable END_CLICK = new Runnable() {
        @Override
        public void run() {
            inSameClick = false;
        }
    };

    private static Context ctx() {
        return XApp.getInstance();
    }

    private static Resources res() {
        return ctx().getResources();
    }

    /**
     * Returns true when called again within FAST_CLICK_INTERVAL ms of the last accepted click.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.uptimeMillis();
        boolean mainThread = Looper.myLooper() == Looper.getMainLooper();
        if (mainThread && inSameClick) {
            return false;
        }
        if (now - lastClickTime < FAST_CLICK_INTERVAL && now >= lastClickTime) {
            return true;
        }
        lastClickTime = now;
        if (mainThread) {
            inSameClick = true;
            new Handler(Looper.getMainLooper()).post(END_CLICK);
        }
        return false;
    }

    public static String getString(int resId) {
        return res().getString(resId);
    }

    /**
     * Formats resId with the string whose id is argResId, e.g. "%s is required" with label_email.
     */
    public static String getString(int resId, int argResId) {
        return res().getString(resId, getString(argResId));
    }

    public static String getString(int resId, Object... args) {
        return res().getString(resId, args);
    }

    public static String[] getStringArray(int resId) {
        return res().getStringArray(resId);
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(ctx(), colorRes);
    }

    public static int getInteger(int resId) {
        return res().getInteger(resId);
    }

    public static boolean getBoolean(int resId) {
        return res().getBoolean(resId);
    }

    public static int getDimensionPixelSize(int resId) {
        return res().getDimensionPixelSize(resId);
    }

    /**
     * Null for ids <= 0 (e.g. a missing flag drawable).
     */
    public static Drawable getDrawable(int resId) {
        if (resId <= 0) {
            return null;
        }
        return ContextCompat.getDrawable(ctx(), resId);
    }

    public static DisplayMetrics getDisplayMetrics() {
        return res().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    public static int dip2px(float dpValue) {
        return (int) (dpValue * getDisplayMetrics().density + 0.5f);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View parent, int id) {
        if (parent == null) {
            return null;
        }
        return (T) parent.findViewById(id);
    }

    /**
     * Looks a resource up by name: as given, in snake_case ("icAvatarMan" -> "ic_avatar_man"),
     * then both with the PreManager prefix ("_ff_ic_avatar_man"). Returns -1 when nothing is found.
     */
    public static int getResId(String name, String type) {
        int id = findResId(name, type);
        return id > 0 ? id : -1;
    }

    /**
     * Same lookup as getResId, but 0 when nothing is found.
     */
    public static int loadResId(String name, String type) {
        return findResId(name, type);
    }

    private static int findResId(String name, String type) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(type)) {
            return 0;
        }
        String pkg = ctx().getPackageName();
        String snake = StringUtils.splitByUpperCase(name);
        String pre = PreManager.getInstance().getLayoutPre();
        String[] names = TextUtils.isEmpty(pre)
                ? new String[]{name, snake}
                : new String[]{name, snake, pre + name, pre + snake};
        for (String n : names) {
            if (!TextUtils.isEmpty(pre) && n.startsWith(pre + pre)) {
                continue;
            }
            int id = res().getIdentifier(n, type, pkg);
            if (id > 0) {
                return id;
            }
        }
        return 0;
    }

    /**
     * Shows (count > 0) or hides a number badge on target; the badge is kept in the target's tag.
     */
    public static BadgeView makeBadgeView(Context context, View target, int gravity, float marginDp, int count) {
        BadgeView badgeView = target.getTag() instanceof BadgeView ? (BadgeView) target.getTag() : null;
        if (badgeView == null) {
            badgeView = new BadgeView(context, target);
            target.setTag(badgeView);
        }
        boolean right = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT;
        boolean bottom = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM;
        badgeView.setBadgePosition(bottom ? (right ? 4 : 3) : (right ? 2 : 1));
        int margin = dip2px(marginDp);
        badgeView.setBadgeMargin(margin, margin);
        badgeView.setText(count > 99 ? "99+" : String.valueOf(count));
        if (count > 0) {
            badgeView.show();
        } else {
            badgeView.hide();
        }
        return badgeView;
    }
}
