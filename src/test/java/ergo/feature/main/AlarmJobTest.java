package ergo.feature.main;

import static ergo.MainThread.click;
import static ergo.MainThread.idle;
import static ergo.TestKit.clickRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zalnenia.app.R;

import ergo.AppTestBase;
import ergo.app.Settings;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The reminder time and switch; the daily alarm, its notification and the alarm's return
 * after a reboot, on a phone-sized screen.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AlarmJobTest extends AppTestBase {

    @Test
    public void savedReminderRingsDailyOpensHealthyAndSurvivesReboot() {
        Context app = RuntimeEnvironment.getApplication();
        Settings.getInstance().setLanguage("lv");
        Settings.getInstance().setUserName("Anna Liepa");

        // 12:30 is the stored default; + on the hour and - on the minute give 13:29.
        AlarmActivity screen = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        // Robolectric keeps alarms per context, so each screen's alarm manager is read.
        ShadowAlarmManager alarms = shadowOf(screen.getSystemService(AlarmManager.class));
        click(screen.findViewById(R.id.incrementHour));
        click(screen.findViewById(R.id.decrementMinute));
        clickRow(screen.findViewById(R.id.ac_settings_recycler_view), 0);
        click(screen.findViewById(R.id.fr_healthy_button_save));

        assertTrue(screen.isFinishing());
        assertTrue(Settings.getInstance().isWorkHealthyNotificationsEnabled());
        assertEquals(13, Settings.getInstance().getAlarmHour());
        assertEquals(29, Settings.getInstance().getAlarmMinute());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(13, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(29, time.get(Calendar.MINUTE));
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());

        // At the alarm the reminder is posted; its tap opens Main on the healthy screen.
        alarms.fireAlarm(alarm);
        idle();
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(app.getString(R.string.notif_alarm_setting_description), posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opened = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(HealthyFragment.class.getName()));

        // After a reboot no alarm is set until the boot broadcast sets it again.
        AlarmActivity off = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        alarms = shadowOf(off.getSystemService(AlarmManager.class));
        assertEquals(0, alarms.getScheduledAlarms().size());
        off.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        idle();
        assertEquals(alarm.operation, alarms.peekNextScheduledAlarm().operation);

        // Switching the reminder off cancels it; Save stays inside the window while it is off.
        clickRow(off.findViewById(R.id.ac_settings_recycler_view), 0);
        View save = off.findViewById(R.id.fr_healthy_button_save);
        int[] at = new int[2];
        save.getLocationInWindow(at);
        assertTrue(save.isShown());
        assertTrue("Save at y=" + at[1], at[1] + save.getHeight() <= off.getWindow().getDecorView().getHeight());
        click(save);
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertFalse(Settings.getInstance().isWorkHealthyNotificationsEnabled());
    }
}
