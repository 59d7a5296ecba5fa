/*
 * On a broadcast, re-arms the daily notification alarm from the stored hour and minute when
 * notifications are enabled. setAlarm either schedules a repeating daily alarm or cancels it. Both
 * paths build the same PendingIntent (request code 123, same receiver class), so a cancel matches
 * the alarm registered earlier.
 */
package ergo.common.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ergo.app.Settings;
import ergo.feature.main.AlarmActivity;

import java.util.Calendar;

public class BootAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Settings.getInstance().isWorkHealthyNotificationsEnabled()) {
            // Today's date with the stored hour and minute; seconds and milliseconds keep the
            // current time's values.
            Calendar today = Calendar.getInstance();
            today.setTimeInMillis(System.currentTimeMillis());
            today.set(Calendar.HOUR_OF_DAY, Settings.getInstance().getAlarmHour());
            today.set(Calendar.MINUTE, Settings.getInstance().getAlarmMinute());
            BootAlarmReceiver.setAlarm(context, true, today);
        }
    }

    /**
     * The passed Calendar is modified when rolled forward. Example: at 21:00 with an 08:00 setting
     * the time has passed, so the first alarm fires at 08:00 tomorrow and then every 24 hours.
     */
    public static void setAlarm(Context context, boolean isRepeat, Calendar today) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                123,
                new Intent(context, AlarmActivity.AlarmNotificationReceiver.class),
                0);

        if (alarmManager != null) {
            if (isRepeat) {
                // Move an alarm time that has already passed today to tomorrow.
                if (System.currentTimeMillis() > today.getTimeInMillis()) {
                    today.add(Calendar.DAY_OF_MONTH, 1);
                }
                alarmManager.setRepeating(
                        AlarmManager.RTC_WAKEUP,
                        today.getTimeInMillis(),
                        AlarmManager.INTERVAL_DAY,
                        pendingIntent);
            } else {
                // isRepeat false only removes the alarm; the Calendar argument is ignored.
                alarmManager.cancel(pendingIntent);
            }
        }
    }
}
