/*
 * Posts a notification delivered by broadcast: the Notification parcelable stored under
 * NOTIFICATION is shown through the system NotificationManager using the int stored under
 * NOTIFICATION_ID, which is 0 when absent, so a later broadcast with the same id replaces the
 * earlier notification.
 */
package com.zalvonex.dometcorse.reciever;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PublishNotificationReciever extends BroadcastReceiver {

    public static String NOTIFICATION_ID = "notification.id";
    public static String NOTIFICATION    = "notification";

    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        int id = intent.getIntExtra(NOTIFICATION_ID, 0);
        notificationManager.notify(id, notification);
    }
}
