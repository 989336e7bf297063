/*
 * Posts notifications on a single channel with id "message". It keeps the application context
 * rather than the caller's, so no activity is held.
 */
package com.dalvario.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.dalvario.app.R;

/**
 * Posts the app's notifications.
 */
public class MessageHelper {
    private final Context context;

    private MessageHelper(Context context) {
        this.context = context;
    }

    public static MessageHelper getInstance(Context context) {
        return new MessageHelper(context.getApplicationContext());
    }

    /**
     * Posts content as a notification whose id is type.
     */
    public void send(int type, String content) {
        // Creates the channel on every send. Creating a channel whose id already exists updates
        // its name and importance instead of adding another one.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("message", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        // The notification id is the type argument, so a second send with the same type replaces
        // the first notification. The tests read the backup reminder back as id 1.
        manager.notify(type, new Notification.Builder(context, "message")
                .setSmallIcon(R.drawable.jjb_home_down)
                .setContentText(content)
                .build());
    }
}
