/*
 * Posts and cancels the app's status-bar notifications through the system NotificationManager.
 * Download and ongoing notifications get new ids from a static counter, and the id is returned to
 * the caller for a later cancelNotification call. Progress, push and main-activity notifications
 * each reuse one fixed id (1499, 1498, 1497), so a new one replaces the one before it. A push with
 * a picture first goes through ImageTaskManager, whose PushImageCallback calls
 * showPushNotification once the bitmap arrives. Taps send broadcasts, except on the main-activity
 * notification, which opens MySysatoActivity.
 */
package com.sysato.kankan.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;

import com.sysato.kankan.MySysatoActivity;
import com.sysato.kankanlite.R;
import com.bravovio.image.ImageTaskManager;

public class NotificationHelper {

    /**
     * Last id handed out. It is incremented before use, so the first counter id is 1501, above the
     * fixed ids 1497 to 1499 used by this class.
     */
    private static int notificationId = 1500;

    public static int showDownloadNotification(Context context, String title, String tickerText,
            String message) {
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent("com.sysato.kankanlite.intent.action.download_update");
        // Request code 0 and flags 0 mean the download, ongoing and progress notifications all
        // share this one PendingIntent, so tapping any of them sends the same download_update
        // broadcast.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

        Notification notification = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.notify_logo)
                .setTicker(tickerText).setContentTitle(title).setContentText(message)
                .setContentIntent(pendingIntent).build();

        // The increment comes before notify, so the returned id is the one just posted and the one
        // to pass to cancelNotification.
        ++notificationId;
        nm.notify(notificationId, notification);

        return notificationId;
    }

    public static void cancelProgressNotification(Context context) {
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 1499 is the fixed id that showProgressNotification posts under.
        nm.cancel(1499);
    }

    public static void cancelNotification(Context context, int id) {
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(id);
    }

    public static void showPictureNotification(Context context, String title, String text,
            String picture, String url) {
        // A null or empty picture skips loading and shows a text-only push at once; otherwise the
        // push appears only when the image loader calls back.
        if (TextUtils.isEmpty(picture)) {
            showPushNotification(context, title, text, null, url);
        } else {
            ImageTaskManager.loadImage(picture, new PushImageCallback(context, title, text, url));
        }
    }

    public static int showOngoingNotification(Context context, String title, String tickerText,
            String message) {
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        ++ notificationId;
        Intent intent = new Intent("com.sysato.kankanlite.intent.action.download_update");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

        Notification notification = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.notify_logo)
                .setTicker(tickerText).setContentTitle(title).setContentText(message)
                .setContentIntent(pendingIntent).build();
        // This assignment replaces every flag the builder set and leaves only auto-cancel, so a
        // tap dismisses the notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        nm.notify(notificationId, notification);

        return notificationId;
    }

    static void showPushNotification(Context context, String title, String text, Bitmap picture,
            String url) {
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
            .setSmallIcon(R.drawable.notify_logo).setContentTitle(title).setContentText(text)
            .setAutoCancel(true);
        // With a bitmap the expanded view shows the big picture with the text as summary; without
        // one it shows the full text.
        if (picture != null) {
            NotificationCompat.BigPictureStyle big = new NotificationCompat.BigPictureStyle();
            big.setBigContentTitle(title).setSummaryText(text);
            big.bigPicture(picture);
            builder.setStyle(big);
        } else {
            NotificationCompat.BigTextStyle big = new NotificationCompat.BigTextStyle();
            big.setBigContentTitle(title);
            big.bigText(text);
            builder.setStyle(big);
        }

        Intent contentIntent = new Intent("com.sysato.kankanlite.intent.action.push_message");
        contentIntent.putExtra("push_message_url", url);

        // FLAG_UPDATE_CURRENT makes the shared PendingIntent (same action, request code 0) carry
        // this push's url instead of an earlier one.
        builder.setContentIntent(PendingIntent.getBroadcast(context, 0, contentIntent,
                PendingIntent.FLAG_UPDATE_CURRENT));

        // With one fixed id only the newest push is visible, and cancelling first removes the
        // earlier push before the new one is posted.
        nm.cancel(1498);
        nm.notify(1498, builder.build());
    }

    public static void showProgressNotification(Context context, String title, String tickerText,
            String message) {
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent("com.sysato.kankanlite.intent.action.download_update");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

        Notification notification = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.notify_logo)
                .setTicker(tickerText).setContentTitle(title).setContentText(message)
                .setContentIntent(pendingIntent).build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        // The fixed id means a later call updates this same entry, and cancelProgressNotification
        // removes it.
        nm.notify(1499, notification);
    }

    public static void showMainActivityNotification(Context context, String title, String message,
            String bigText) {
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
            .setSmallIcon(R.drawable.notify_logo).setContentTitle(title).setContentText(message)
            .setAutoCancel(true);
        // Without bigText the notification gets no expanded style.
        if (bigText != null) {
            NotificationCompat.BigTextStyle big = new NotificationCompat.BigTextStyle();
            big.setBigContentTitle(title).setSummaryText(message);
            big.bigText(bigText);
            builder.setStyle(big);
        }

        Intent intent = new Intent(context, MySysatoActivity.class);
        // If MySysatoActivity is already on top, it is reused rather than stacked again.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("channel", 1);

        TaskStackBuilder ts = TaskStackBuilder.create(context);
        ts.addNextIntent(intent);
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with request code
        // 0 for this intent, so channel 1 is always present.
        builder.setContentIntent(ts.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

        nm.cancel(1497);
        nm.notify(1497, builder.build());
    }
}
