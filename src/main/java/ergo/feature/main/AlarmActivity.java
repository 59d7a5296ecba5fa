/*
 * Lets the user pick a reminder time and switch the reminder on or off, then applies both on save
 * through BootAlarmReceiver.setAlarm and Settings. The pickers and the toggle row start from the
 * stored Settings values. Toggle taps are kept in workHealthyNotificationsEnabled and reach
 * storage only in save(), which compares them with the stored values so that only a changed time
 * or state is written. prepareHealthSetting redraws the single toggle row and the overlay after
 * each change. The nested AlarmNotificationReceiver posts the reminder notification when its
 * broadcast arrives, and tapping that notification opens MainActivity.
 */
package ergo.feature.main;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalnenia.app.R;
import com.shawnlin.numberpicker.NumberPicker;

import ergo.adapter.OnSectionClickListener;
import ergo.adapter.Section;
import ergo.adapter.SectionRecyclerViewAdapter;
import ergo.app.Config;
import ergo.app.LocaleContextWrapper;
import ergo.app.NotificationHelper;
import ergo.app.Settings;
import ergo.common.base.BaseToolbarActivity;
import ergo.common.util.BootAlarmReceiver;
import ergo.common.util.DeviceUtil;
import ergo.feature.dialog.ContactDialog;
import ergo.feature.dialog.DefaultDialog;
import ergo.feature.main.settings.SettingsItem;
import ergo.feature.main.settings.SettingsKey;
import ergo.feature.main.settings.section.SettingsSection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmActivity extends BaseToolbarActivity implements OnSectionClickListener {

    @BindView(R.id.hourPicker)
    NumberPicker hourPicker;
    @BindView(R.id.minutePicker)
    NumberPicker minutePicker;
    @BindView(R.id.ac_settings_recycler_view)
    RecyclerView recyclerView;
    /**
     * Pending toggle state: null means the user has not tapped the row since the screen opened,
     * otherwise it is the value save() will apply; Settings is not touched until then.
     */
    Boolean workHealthyNotificationsEnabled = null;

    @OnClick(R.id.fr_healthy_button_cancel)
    void cancel() {
        finish();
    }

    @OnClick(R.id.incrementHour)
    void incrementHour() {
        // Whether going past the picker's bounds wraps or is clamped is left to NumberPicker;
        // save() reads whatever value the picker keeps.
        hourPicker.setValue(hourPicker.getValue() + 1);
    }

    @OnClick(R.id.decrementHour)
    void decrementHour() {
        hourPicker.setValue(hourPicker.getValue() - 1);
    }

    @OnClick(R.id.incrementMinute)
    void incrementMinute() {
        minutePicker.setValue(minutePicker.getValue() + 1);
    }

    @OnClick(R.id.decrementMinute)
    void decrementMinute() {
        minutePicker.setValue(minutePicker.getValue() - 1);
    }

    /**
     * The screen shows no fragments, since its content comes entirely from getContentView, so both
     * fragment hooks are left empty.
     */
    @Override
    public void showInitialFragment(Bundle savedInstanceState) {
    }

    @Override
    public void showFragment(int container, Fragment fragment, boolean addToBackStack, boolean popExisted) {
    }

    @OnClick(R.id.fr_healthy_button_save)
    void save() {
        int hour = hourPicker.getValue();
        int minute = minutePicker.getValue();
        // Only the hour and minute are replaced, so the date and the seconds stay those of now: at
        // 14:05:37, picking 9:30 gives today at 09:30:37.
        Calendar alarmTime = Calendar.getInstance();
        alarmTime.setTimeInMillis(System.currentTimeMillis());
        alarmTime.set(Calendar.HOUR_OF_DAY, hour);
        alarmTime.set(Calendar.MINUTE, minute);
        boolean originalEnabled = Settings.getInstance().isWorkHealthyNotificationsEnabled();

        // set new alarm time
        if (originalEnabled) {
            // Reschedules only when the reminder is stored as on and was not switched off here,
            // and only if the time differs from the stored one; with 8:00 stored and 8:00 picked,
            // nothing is written.
            if (workHealthyNotificationsEnabled == null || workHealthyNotificationsEnabled) {
                if (hour != Settings.getInstance().getAlarmHour() || minute != Settings.getInstance().getAlarmMinute()) {
                    BootAlarmReceiver.setAlarm(this, true, alarmTime);
                    Settings.getInstance().setWorkHealthyNotificationsEnabled(true, alarmTime);
                }
            }
        }

        // set alarm state
        if (workHealthyNotificationsEnabled != null && workHealthyNotificationsEnabled != originalEnabled) {
            BootAlarmReceiver.setAlarm(this, workHealthyNotificationsEnabled, alarmTime);
            Settings.getInstance().setWorkHealthyNotificationsEnabled(workHealthyNotificationsEnabled, alarmTime);
        }

        // The screen closes whether or not anything changed.
        finish();
    }

    @OnClick(R.id.p_toolbar_web_contact)
    void onContactClick() {
        new ContactDialog().show(getSupportFragmentManager(), ContactDialog.class.getName());
    }

    @OnClick(R.id.p_toolbar_web_back)
    void onBackClick() {
        onBackPressed();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_alarm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pickers are used right after this call, so they must already be bound when
        // super.onCreate returns.
        super.onCreate(savedInstanceState);
        Typeface tf = ResourcesCompat.getFont(this, R.font.fs_me_pro_bold);
        hourPicker.setTypeface(tf);
        minutePicker.setTypeface(tf);
        hourPicker.setValue(Settings.getInstance().getAlarmHour());
        minutePicker.setValue(Settings.getInstance().getAlarmMinute());
        // selectableItemBackgroundBorderless only exists from API 21; on older versions the four
        // step buttons keep their layout background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TypedValue outValue = new TypedValue();
            getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
            findViewById(R.id.incrementHour).setBackgroundResource(outValue.resourceId);
            findViewById(R.id.decrementHour).setBackgroundResource(outValue.resourceId);
            findViewById(R.id.incrementMinute).setBackgroundResource(outValue.resourceId);
            findViewById(R.id.decrementMinute).setBackgroundResource(outValue.resourceId);
        }
        // Null makes the row show the stored state, limited by the notification permission.
        prepareHealthSetting(null);
    }

    /**
     * Rebuilds the toggle row. newValue is the pending toggle, or null to derive the row from
     * Settings.
     */
    private void prepareHealthSetting(Boolean newValue) {
        boolean hasPermission = DeviceUtil.isNotificationEnabled(this);
        // For the stored state, the reminder only shows as on if notifications are also permitted;
        // an explicit newValue is shown as given.
        boolean healthyChecked = newValue == null ? Settings.getInstance().isWorkHealthyNotificationsEnabled() && hasPermission : newValue;
        // The overlay view is hidden while the reminder shows as on and is visible while it is
        // off.
        if (healthyChecked) {
            findViewById(R.id.overlay).setVisibility(View.GONE);
        } else {
            findViewById(R.id.overlay).setVisibility(View.VISIBLE);
        }

        // The healthy row is at its SettingsKey ordinal in both arrays.
        final String[] items = getResources().getStringArray(R.array.item_settings_items);
        final String[] disabledItems = getResources().getStringArray(R.array.item_settings_items_disabled);
        final int healthyIndex = SettingsKey.WORK_HEALTHY_REMINDERS.ordinal();
        // The label comes from the enabled or the disabled array depending on the checked state,
        // and the third argument comes from Config.
        final SettingsItem healthy = SettingsItem.create(healthyChecked ? items[healthyIndex] : disabledItems[healthyIndex],
                healthyChecked,
                Config.isWorkHealthyEnabled(this)
        );

        final SettingsSection settingsSection = new SettingsSection(new ArrayList<SettingsItem>() {{
            add(healthy);
        }});

        final ArrayList<Section> sections = new ArrayList<Section>() {{
            add(settingsSection);
        }};

        // Each call builds a new adapter and layout manager, which replace those from the previous
        // call.
        final SectionRecyclerViewAdapter sectionedAdapter = new SectionRecyclerViewAdapter(this, sections, this);
        recyclerView.setAdapter(sectionedAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onSectionClick(Section section, int position, View view, int adapterPosition) {
        // On the first tap the stored state is inverted, unless notifications are blocked. In that
        // case only the dialog is shown and the toggle stays null, so the redraw below falls back
        // to the stored state. Later taps invert the pending value. The list holds one row, so
        // which row was tapped is not checked.
        if (workHealthyNotificationsEnabled == null) {
            boolean hasPermission = DeviceUtil.isNotificationEnabled(this);
            boolean enabled = Settings.getInstance().isWorkHealthyNotificationsEnabled();
            if (!hasPermission)
                showNotificationDisabledError();
            else
                workHealthyNotificationsEnabled = !enabled;
        } else {
            workHealthyNotificationsEnabled = !workHealthyNotificationsEnabled;
        }
        prepareHealthSetting(workHealthyNotificationsEnabled);
    }

    /**
     * Shows a dialog with the notifications message and a single positive button.
     */
    private void showNotificationDisabledError() {
        DefaultDialog.newInstance(getString(R.string.dlg_notifications_msg),
                getString(R.string.dlg_notifications_btn_positive)).show(getSupportFragmentManager(), DefaultDialog.class.getName());
    }

    /**
     * Broadcast receiver that posts the reminder notification, but only while Config reports the
     * feature enabled.
     */
    public static class AlarmNotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Config.isWorkHealthyEnabled(context)) {
                // Wraps the context in the language stored in Settings, so that the notification
                // text follows the app's language.
                Context localizedContext = LocaleContextWrapper.wrap(context, Settings.getInstance().getLanguage());
                NotificationCompat.Builder builder = new NotificationCompat.Builder(localizedContext, NotificationHelper.CHANNEL_WORK_HEALTHY)
                        .setSmallIcon(R.drawable.ic_heart_notif)
                        .setContentTitle(localizedContext.getString(R.string.app_name))
                        .setColor(ContextCompat.getColor(context, R.color.red_dark))
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setDefaults(NotificationCompat.DEFAULT_ALL)
                        .setAutoCancel(true)
                        .setContentText(localizedContext.getString(R.string.notif_alarm_setting_description));

                Intent i = new Intent(context, MainActivity.class);
                // NEW_TASK is needed to start an activity from a receiver context, and CLEAR_TASK
                // replaces any task the app already has open.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra(MainActivity.EXTRA_HEALTHY_NOTIFICATION, true);

                // With request code 0 and FLAG_UPDATE_CURRENT, every broadcast reuses the same
                // PendingIntent and refreshes its extras.
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                        i, PendingIntent.FLAG_UPDATE_CURRENT);

                builder.setContentIntent(contentIntent);
                NotificationManager notificationManager = (NotificationManager) localizedContext.getSystemService(Context.NOTIFICATION_SERVICE);
                // The fixed id 1 makes a new reminder replace one that is still showing.
                notificationManager.notify(1, builder.build());
            }
        }
    }
}
