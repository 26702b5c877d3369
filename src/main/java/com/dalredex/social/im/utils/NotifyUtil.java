/*
 * Posts local notifications. An instance wraps a context's NotificationManager so that every
 * notification can be cancelled. The static showNotification works from the application singleton.
 * It ensures a channel named after the app exists, builds a notification with a custom RemoteViews
 * layout filled from a PushDataBean, and attaches a PendingIntent. That intent opens the routed
 * main activity carrying the push's user and target data. The notification is posted under a
 * random id.
 */
package com.dalredex.social.im.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.dalredex.library.app.XApp;
import com.dalredex.library.model.PushDataBean;
import com.dalredex.library.route.RouteM;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.social.im.R;

import java.util.Calendar;
import java.util.Random;

public class NotifyUtil {
	private NotificationManager nm;
	private Context mContext;
	/**
	 * The layout is resolved at runtime from this resource name through XVUtils.getResId, not from
	 * a compiled R constant.
	 */
	private static final String LAYOUT_RES_NAME = "lytNotification";

	public NotifyUtil(Context context) {
		mContext = context;
		nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	// 清除所有通知
	public void clear() {
		nm.cancelAll();
	}
    public static void showNotification(PushDataBean dataBean) {

        NotificationManager mManager = (NotificationManager) XApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= 26) {


            // The channel id and name are both the app_name string. The builder below must use the
            // same string as its channel id. Re-creating a channel with an existing id does not
            // reset the user's settings for it.
            NotificationChannel channel = new NotificationChannel(XVUtils.getString(R.string.app_name), XVUtils.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setBypassDnd(true);
            channel.canBypassDnd();
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            channel.setDescription(XVUtils.getString(R.string.app_name));
            channel.setLightColor(Color.GREEN);
            channel.setName(XVUtils.getString(R.string.app_name));
            channel.setShowBadge(true);

            mManager.createNotificationChannel(channel);
        }


        NotificationCompat.Builder builder = new NotificationCompat.Builder(XApp.getInstance(), XVUtils.getString(R.string.app_name));
        // The small icon comes from the manifest logo attribute, and the large icon is decoded
        // from the app icon.
        builder.setSmallIcon(XApp.getInstance().getApplicationInfo().logo);
        builder.setColor(Color.TRANSPARENT);
        builder.setLargeIcon(BitmapFactory.decodeResource(XApp.getInstance().getResources(), XApp.getInstance().getApplicationInfo().icon));
        // 针对Android 11特殊处理
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        }
        // The notification is built before its custom views are set. The RemoteViews are later
        // assigned straight to the notification's fields rather than through the builder.
        Notification notification = builder.build();

        int layoutId = XVUtils.getResId(LAYOUT_RES_NAME, "layout");
        RemoteViews mRemoteViews = new RemoteViews(XApp.getInstance().getPackageName(), layoutId);
        mRemoteViews.setTextViewText(R.id.tvSubject, XVUtils.getString(R.string.app_name));
        // The top layout is hidden up to and including API 30, so on API 30 it is hidden even
        // though the decorated style is applied.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            mRemoteViews.setViewVisibility(R.id.mTopLayout, View.GONE);
        }
        // Minutes are zero-padded but hours are not: at 9:05, minute 5 becomes "05", giving
        // "9:05". The hour and minute come from two separate Calendar reads.
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        String minuteStr = minute + "";
        if (minute < 10) {
            minuteStr = "0" + minuteStr;
        }
        mRemoteViews.setTextViewText(R.id.tvTime, Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + ":" + minuteStr);
        mRemoteViews.setTextViewText(R.id.tvTitle, dataBean.getTitle());
        mRemoteViews.setTextViewText(R.id.tvSubtitle, dataBean.getValue());


        // When no MainActivity class is registered, nothing is posted, although the channel has
        // already been created.
        Class<?> cls = (Class<?>) RouteM.get("MainActivity", false, true);
        if (cls == null) {
            return;
        }

        Intent notificationIntent = new Intent(XApp.getInstance(), cls);
        notificationIntent.setAction(Intent.ACTION_VIEW);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        Bundle bundle = new Bundle();
        bundle.putString("extra_user_id", dataBean.getUserId());
        bundle.putString("extra_username", dataBean.getUsername());
        bundle.putString("extra_target_url", dataBean.getUri());
        // The user, username and target URL travel nested inside a single bundle extra.
        notificationIntent.putExtra("extra_notice_bundle_extra", bundle);

        PendingIntent pendingIntent;
        // From API 31 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is used
        // there. A random request code keeps one notification's intent from replacing another's
        // extras.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S){
            pendingIntent = PendingIntent.getActivity(
                    XApp.getInstance(), new Random().nextInt(),
                    notificationIntent,
                    PendingIntent.FLAG_IMMUTABLE);
        }else{
            pendingIntent = PendingIntent.getActivity(
                    XApp.getInstance(), new Random().nextInt(),
                    notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        notification.contentView = mRemoteViews;
        notification.bigContentView = mRemoteViews;
        // These assignments replace any defaults and flags set on the builder. FLAG_AUTO_CANCEL
        // removes the notification when it is tapped.
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.when = System.currentTimeMillis();
        notification.contentIntent = pendingIntent;
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        // On API 30 and above the id is in 0–9999; otherwise it can be any int. Random ids make
        // each push a new notification, and two pushes can occasionally share an id.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            int notificationID = new Random().nextInt(10000);
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(XApp.getInstance());
            notificationManager.notify(notificationID, notification);
        }else {
            mManager.notify(new Random().nextInt(), notification);
        }
    }

}
