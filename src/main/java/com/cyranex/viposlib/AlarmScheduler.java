/*
 * Schedules and cancels one-shot or daily wake-up alarms that broadcast to AlarmReceiver. It also
 * keeps each alarm's record in the viposlib_alarms preferences through CyranexUtil, so
 * rescheduleAll can register the alarms again later. Records are strings split on "<>". The id
 * becomes the intent action, which is how cancelAlarm's rebuilt PendingIntent matches the one set
 * by scheduleAlarm. All errors are swallowed.
 */
package com.cyranex.viposlib;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Map;

public class AlarmScheduler {

    protected static void rescheduleAll(Context ctx) {
        try {
            SharedPreferences sp = ctx.getSharedPreferences("viposlib_alarms", Context.MODE_PRIVATE);
            Map<String, ?> all = sp.getAll();
            String adata = null;
            // Goes through every key in the store. The myfriends list that addFriend keeps there
            // does not split into six fields, so scheduleAlarm throws on it internally and skips
            // it.
            for (String id : all.keySet()) {
                try {
                    adata = CyranexUtil.getAlarmData(ctx, id);
                    scheduleAlarm(adata, ctx);
                } catch (Exception ex) {
                }
            }
        } catch (Exception ex) {
        }
    }

    // data: id<>ticker<>repeat flag<>trigger time<>title<>subtitle
    protected static void scheduleAlarm(String data, Context context) {
        if (data == null) {
            return;
        }

        try {
            // With fewer than six fields this throws ArrayIndexOutOfBoundsException, and a
            // non-numeric time throws NumberFormatException. Both are swallowed, so nothing is
            // scheduled or saved.
            String[] dvs = data.split("<>");

            String id = dvs[0];
            // Only the exact string "1" means repeat; any other value makes a one-shot alarm.
            boolean repeat = "1".equals(dvs[2]);
            String tik = dvs[1];

            String ttle = dvs[4];
            String evt = dvs[5];
            // The trigger time is in epoch milliseconds, the wall clock that RTC_WAKEUP uses.
            long trgt = Long.parseLong(dvs[3]);

            Calendar ncal = Calendar.getInstance();
            ncal.setTimeInMillis(trgt);

            Intent alarmIntent = new Intent(context, AlarmReceiver.class);

            int hour = ncal.get(Calendar.HOUR_OF_DAY);
            int minutes = ncal.get(Calendar.MINUTE);

            // The action carries the id so each alarm gets its own PendingIntent. All of them
            // share request code 0, and intents that differ only in extras would resolve to the
            // same one.
            alarmIntent.setAction("" + id);
            alarmIntent.putExtra("ALARM_TITLE", ttle);
            alarmIntent.putExtra("ALARM_SUBTITLE", evt);
            alarmIntent.putExtra("ALARM_TICKER", tik);
            alarmIntent.putExtra("NOTIFICATION_ID", id);
            alarmIntent.putExtra("HOUR_OF_DAY", hour);
            alarmIntent.putExtra("MINUTES", minutes);


            // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same action, so
            // scheduling an id again replaces its old extras.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            if (repeat) {
                // Repeats every 86,400,000 ms (1000*60*60*24, one day), starting at the trigger
                // time.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, trgt, 1000 * 60 * 60 * 24, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, trgt, pendingIntent);
            }

            // The record is saved only after the alarm was set, so a parse or system failure
            // leaves no stored entry.
            CyranexUtil.saveAlarmData(context, id, data);

        } catch (Exception ex) {
        }
    }


    protected static void cancelAlarm(String id, Context context) {

        try {
            // The intent is rebuilt with the same component and action as in scheduleAlarm, so the
            // system finds the matching PendingIntent to cancel.
            Intent alarmIntent = new Intent(context, AlarmReceiver.class);

            alarmIntent.setAction("" + id);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
            // Removing the stored record keeps rescheduleAll from bringing this alarm back.
            CyranexUtil.removeAlarmData(context, id);

        } catch (Exception ex) {
        }
    }

}
