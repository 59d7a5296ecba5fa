/*
 * Ordinals index the settings titles and match settings row positions.
 */
package ergo.feature.main.settings;

public enum SettingsKey {
    PROFILE_INFORMATION,
    CAMERA_AND_STORAGE_PERMISSIONS,
    PUSH_NOTIFICATIONS,
    YOUR_DEVICES,
    WORK_HEALTHY_REMINDERS,
    KIOSK_MODE

}
