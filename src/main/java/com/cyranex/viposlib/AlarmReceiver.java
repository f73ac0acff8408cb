/*
 * Turns an alarm broadcast into a status-bar notification built from the intent's title, subtitle
 * and ticker extras. On the boot broadcast it hands over to AlarmScheduler.rescheduleAll and posts
 * nothing. The notification number comes from the alarm id string, so a later alarm with the same
 * id replaces the earlier notification. Any exception, including a missing id extra, ends
 * onReceive silently.
 */
package com.cyranex.viposlib;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Posts the notification of an alarm set by AlarmScheduler; after a boot sets all saved alarms again.
 */
public class AlarmReceiver extends BroadcastReceiver {

    static final String CHANNEL_ID = "viposlib_alarms";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The boot broadcast carries none of the alarm extras, so this must return before they
            // are read.
            if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
                AlarmScheduler.rescheduleAll(context);
                return;
            }

            String ttle = intent.getStringExtra("ALARM_TITLE");
            String evt = intent.getStringExtra("ALARM_SUBTITLE");
            String tik = intent.getStringExtra("ALARM_TICKER");
            // the alarm id is a string: its hash serves as the notification's number
            int nid = intent.getStringExtra("NOTIFICATION_ID").hashCode();

            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;

            // From API 26 a notification needs a channel. Creating a channel that already exists
            // with the same values does nothing, so this can run on every alarm.
            if (Build.VERSION.SDK_INT >= 26) {
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Alarms", NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(context, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context);
            }

            // setAutoCancel removes the notification when the user taps it.
            builder.setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
                    .setContentTitle(ttle)
                    .setContentText(evt)
                    .setTicker(tik)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true);

            nm.notify(nid, builder.build());

        } catch (Exception ex) {
        }
    }
}
