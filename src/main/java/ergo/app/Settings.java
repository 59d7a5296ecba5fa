/*
 * Stores app settings in one private SharedPreferences file and keeps sensitive strings (user
 * name, soft-login token, policy number and token) encrypted. Callers must call init once with a
 * Context before getInstance. The first getInstance call builds the single instance and runs
 * version migration before publishing it. Plain settings are read and written directly in prefs,
 * while secret ones go through encrypt and decrypt. Those choose by API level between an
 * EncryptedSharedPreferences file (API 23+) and KeyStoreEncryptor ciphertext stored inside the
 * plain prefs. Static fields hold the prefs, the context and the lazily created encryption helpers
 * that every call shares.
 */
package ergo.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import ergo.common.security.Encryptor;
import ergo.common.security.encryptor.KeyStoreEncryptor;

import java.util.Calendar;
import java.util.UUID;

import timber.log.Timber;

/**
 * Singleton which serves as a {@link SharedPreferences} wrapper as
 * well as an encryption layer for Settings that should not be available in plain text.
 */
@SuppressWarnings({"squid:S00100", "squid:S1192"})
public final class Settings {

    // Schema version of the stored data; migration runs until the stored version equals this
    // value.
    private static final long VERSION = 2L;

    private static SharedPreferences prefs;
    private static SharedPreferences encryptedSharedPreferences;
    // Context from the first init, kept for the life of the process and used later to build the
    // master key, the encrypted prefs and the KeyStoreEncryptor.
    private static Context ctx;
    private static boolean initialized;
    private static Encryptor encryptor;
    // Volatile so the double-checked locking in getInstance never hands another thread a reference
    // before construction and migration have finished.
    private static volatile Settings instance;

    private Settings() {
    }

    public static void init(Context context) {
        // Uses a private-mode preferences file named after the package.
        init(context, context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE));
    }

    private static void init(Context context, SharedPreferences prefs) {
        // The first init wins, and later calls are ignored even with another context. The verbose
        // message is dropped by ReleaseTree, so it shows only under a debug tree.
        if (initialized) {
            Timber.v("Settings was already initialized");
        } else {
            initialized = true;
            Settings.prefs = prefs;
            Settings.ctx = context;
        }
    }

    private void performMigrationIfNeeded() {
        long version = prefs.getLong(Key.VERSION, 0L);
        // Example traces: a stored version of 0 (or none) clears prefs, becomes 1, migrates, and
        // then 2 is written; a stored 1 migrates and 2 is written; a stored 2 does nothing.
        if (version == 0L) {
            // Clear everything that wasn't encrypted
            prefs.edit().clear().apply();
            version++;
        }
        if (version == 1L) {
            migrateToAndroidXSecurity();
        }

        // commit writes synchronously, so the new version is on disk before getInstance publishes
        // the instance.
        if (version != VERSION) {
            prefs.edit()
                    .putLong(Key.VERSION, VERSION)
                    .commit();
        }
    }

    /**
     * Use AndroidX Security for encryption and fall back to {@link KeyStoreEncryptor} for
     * lower end devices.
     * Android X Security requires Android Api >= 23.
     */
    private void migrateToAndroidXSecurity() {
        Encryptor encryptor = getEncryptor();
        String userName = prefs.getString(Key.USER_NAME, null);
        // Username is taken over as stored, without decrypting
        setUserName(userName);

        // On API 23+, the values encrypted by KeyStoreEncryptor are decrypted, re-saved into the
        // encrypted prefs file and then removed from the plain file. Below API 23 they stay in
        // place, since that path still reads them from prefs.
        if (useAndroidXSecurity()) {
            String softLoginToken = encryptor.decrypt(prefs.getString(Key.SOFT_LOGIN_TOKEN, null));
            String policyNumber = encryptor.decrypt(prefs.getString(Key.POLICY_NUMBER, null));
            setSoftLoginToken(softLoginToken);
            setPolicyNumber(policyNumber);
            prefs.edit()
                    .remove(Key.USER_NAME)
                    .remove(Key.SOFT_LOGIN_TOKEN)
                    .remove(Key.POLICY_NUMBER)
                    .commit();
        }
    }

    /**
     * Returns a singleton instance of this class.
     */
    public static Settings getInstance() {
        // Calling getInstance before init fails fast here, because every accessor needs prefs.
        if (!initialized) {
            throw new IllegalStateException("Settings must be initialized by calling init()");
        }
        if (instance == null) {
            synchronized (Settings.class) {
                if (instance == null) {
                    // Published only once migrated, so no other thread sees a half-migrated store.
                    Settings settings = new Settings();
                    settings.performMigrationIfNeeded();
                    instance = settings;
                }
            }
        }
        return instance;
    }

    /**
     * Class holding keys used in settings.
     */
    @SuppressWarnings("squid:S1118")
    public final class Key {

        /**
         * The private keys are used only inside this class, while the public ones may be
         * referenced by other code.
         */
        private static final String VERSION = "version";
        private static final String LANGUAGE = "language";
        public static final String PUSH_NOTIFICATIONS = "push_notifications";
        public static final String WORK_HEALTHY_NOTIFICATIONS = "work_healthy_notifications";
        public static final String WORK_HEALTHY_NOTIFICATIONS_HOUR = "work_healthy_notifications_hour";
        public static final String WORK_HEALTHY_NOTIFICATIONS_MINUTE = "work_healthy_notifications_minute";
        public static final String SAVE_PROFILE_INFORMATION = "save_profile_information";
        public static final String KIOSK_MODE_PASSWORD = "kiosk_mode_password";
        public static final String LAST_INTERACTION_TIME = "last_interaction_time";
        private static final String BANNER_TIMESTAMP = "banner_timestamp";
        private static final String VERSION_TIMESTAMP = "version_timestamp";
        public static final String SALT = "salt";
        public static final String SOFT_LOGIN_PIN = "soft_login_pin";
        public static final String SOFT_LOGIN_TOKEN = "soft_login_token";
        public static final String SOFT_LOGIN_FINGERPRINT_ENABLED = "soft_login_fingerprint_enabled";
        public static final String USER_NAME = "user_name";
        public static final String POLICY_NUMBER = "policy_number";
        public static final String SHOW_LIMITS = "show_limits";
        public static final String SHOW_POLICY = "show_policy";
        public static final String SHOW_CARD = "show_card";

        public static final String UUID = "uuid";
        public static final String TOKEN = "token";
    }

    /**
     * Class containing possible {@link Key} values;
     */
    @SuppressWarnings("squid:S1118")
    public final class Value {
        public static final String LANGUAGE_ET = "et";
        public static final String LANGUAGE_EN = "en";
        public static final String LANGUAGE_LT = "lt";
        public static final String LANGUAGE_LV = "lv";
        public static final String LANGUAGE_RU = "ru";
        public static final String COUNTRY_EE = "ee";
        public static final String COUNTRY_LT = "lt";
        public static final String COUNTRY_LV = "lv";
    }

    public void setLanguage(String language) {
        prefs.edit().putString(Key.LANGUAGE, language).apply();
    }

    public String getLanguage() {
        return prefs.getString(Key.LANGUAGE, null);
    }

    public void setPushNotificationsEnabled(boolean enabled) {
        prefs.edit().putBoolean(Key.PUSH_NOTIFICATIONS, enabled).apply();
    }

    public boolean isPushNotificationsEnabled() {
        return prefs.getBoolean(Key.PUSH_NOTIFICATIONS, true);
    }

    // alarmTime is read only when enabling, so a caller may pass null when disabling. Disabling
    // resets the time to 12:30, the same default the getters return. Each value is written with
    // its own apply.
    public void setWorkHealthyNotificationsEnabled(boolean enabled, Calendar alarmTime) {
        if (enabled) { // When the notifications are turned on, store the time for the alarm.
            prefs.edit().putInt(Key.WORK_HEALTHY_NOTIFICATIONS_HOUR, alarmTime.get(Calendar.HOUR_OF_DAY)).apply();
            prefs.edit().putInt(Key.WORK_HEALTHY_NOTIFICATIONS_MINUTE, alarmTime.get(Calendar.MINUTE)).apply();
        } else { // When they are turned off, store the default time.
            prefs.edit().putInt(Key.WORK_HEALTHY_NOTIFICATIONS_HOUR, 12).apply();
            prefs.edit().putInt(Key.WORK_HEALTHY_NOTIFICATIONS_MINUTE, 30).apply();
        }
        prefs.edit().putBoolean(Key.WORK_HEALTHY_NOTIFICATIONS, enabled).apply();
    }

    public int getAlarmHour() {
        return prefs.getInt(Key.WORK_HEALTHY_NOTIFICATIONS_HOUR, 12);
    }

    public int getAlarmMinute() {
        return prefs.getInt(Key.WORK_HEALTHY_NOTIFICATIONS_MINUTE, 30);
    }

    public boolean isWorkHealthyNotificationsEnabled() {
        return prefs.getBoolean(Key.WORK_HEALTHY_NOTIFICATIONS, false);
    }

    public void setSaveProfileInformationEnabled(boolean enabled) {
        prefs.edit().putBoolean(Key.SAVE_PROFILE_INFORMATION, enabled).apply();
    }

    public boolean isSaveProfileInformationEnabled() {
        return prefs.getBoolean(Key.SAVE_PROFILE_INFORMATION, true);
    }

    public void setKioskModePassword(String password) {
        prefs.edit().putString(Key.KIOSK_MODE_PASSWORD, password).apply();
    }

    public String getKioskModePassword() {
        return prefs.getString(Key.KIOSK_MODE_PASSWORD, null);
    }

    public void setLastInteractionTime(long time) {
        prefs.edit().putLong(Key.LAST_INTERACTION_TIME, time).apply();
    }

    public long getBannerTimestamp() {
        return prefs.getLong(Key.BANNER_TIMESTAMP, 0L);
    }

    public void setBannerTimestamp(long timestamp) {
        prefs.edit().putLong(Key.BANNER_TIMESTAMP, timestamp).apply();
    }

    // Example: with no stored timestamp (0), the interval is the current time, so this returns
    // true. A timestamp set two hours ago gives false. A timestamp in the future gives a negative
    // interval, so this returns true instead of suppressing the prompt until the clock catches up.
    public boolean showVersionUpdate() {
        long timestamp = prefs.getLong(Key.VERSION_TIMESTAMP, 0L);
        long interval = System.currentTimeMillis() - timestamp;
        // Intervals are negative if time is turned back. To prevent eternal displays on such occasions.
        return interval <= 0L || interval >= DateUtils.DAY_IN_MILLIS;
    }

    public void setVersionTimestamp(long timestamp) {
        prefs.edit().putLong(Key.VERSION_TIMESTAMP, timestamp).apply();
    }

    public long getLastInteractionTime() {
        return prefs.getLong(Key.LAST_INTERACTION_TIME, 0L);
    }

    // The salt and the PIN are stored without passing through encrypt, so they sit in the plain
    // prefs file as given.
    public void setSalt(String salt) {
        prefs.edit().putString(Key.SALT, salt).apply();
    }

    public String getSalt() {
        return prefs.getString(Key.SALT, null);
    }

    public void setSoftLoginPin(String pin) {
        prefs.edit().putString(Key.SOFT_LOGIN_PIN, pin).apply();
    }

    public String getSoftLoginPin() {
        return prefs.getString(Key.SOFT_LOGIN_PIN, null);
    }

    public void setSoftLoginToken(String token) {
        encrypt(Key.SOFT_LOGIN_TOKEN, token);
    }

    public String getSoftLoginToken() {
        return decrypt(Key.SOFT_LOGIN_TOKEN);
    }

    public void setSoftLoginFingerprintEnabled(boolean enabled) {
        prefs.edit().putBoolean(Key.SOFT_LOGIN_FINGERPRINT_ENABLED, enabled).apply();
    }

    public boolean isSoftLoginFingerprintEnabled() {
        return prefs.getBoolean(Key.SOFT_LOGIN_FINGERPRINT_ENABLED, false);
    }

    /**
     * Username is encrypted.
     */
    public void setUserName(String userName) {
        encrypt(Key.USER_NAME, userName);
    }

    public String getUserName() {
        return decrypt(Key.USER_NAME);
    }

    public void setPolicyNumber(String policyNumber) {
        encrypt(Key.POLICY_NUMBER, policyNumber);
    }

    public String getPolicyNumber() {
        return decrypt(Key.POLICY_NUMBER);
    }

    public void setShowLimits(boolean show) {
        prefs.edit().putBoolean(Key.SHOW_LIMITS, show).apply();
    }

    public boolean showLimits() {
        return prefs.getBoolean(Key.SHOW_LIMITS, false);
    }

    public void setShowPolicy(boolean show) {
        prefs.edit().putBoolean(Key.SHOW_POLICY, show).apply();
    }

    public boolean showPolicy() {
        return prefs.getBoolean(Key.SHOW_POLICY, false);
    }

    public void setShowCard(boolean show) {
        prefs.edit().putBoolean(Key.SHOW_CARD, show).apply();
    }

    public boolean showCard() {
        return prefs.getBoolean(Key.SHOW_CARD, false);
    }

    // A UUID is generated on the first call, or whenever the stored value is null or empty. It is
    // then kept, so later calls return the same id.
    public String getUuid() {
        String uuid = prefs.getString(Key.UUID, null);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(Key.UUID, uuid).apply();
        }
        return uuid;
    }

    public void setToken(String token) {
        encrypt(Key.TOKEN, token);
    }

    public String getToken() {
        return decrypt(Key.TOKEN);
    }

    /**
     * Encrypts a setting.
     */
    private void encrypt(String key, String value) {
        // A null value removes the key rather than storing null. Both branches use commit, so the
        // change is on disk when this returns.
        if (useAndroidXSecurity()) {
            SharedPreferences.Editor editor = getEncryptedSharedPreferences().edit();
            if (value == null) {
                editor.remove(key);
            } else {
                editor.putString(key, value);
            }
            editor.commit();
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (value == null) {
            editor.remove(key);
        } else {
            // Below API 23, the stored string is the KeyStoreEncryptor ciphertext, not the plain
            // value.
            editor.putString(key, getEncryptor().encrypt(value));
        }
        editor.commit();
    }

    /**
     * Decrypts a setting.
     */
    private String decrypt(String key) {
        // Returns null when the key is absent from the encrypted file.
        if (useAndroidXSecurity()) {
            return getEncryptedSharedPreferences().getString(key, null);
        }
        String value = prefs.getString(key, null);
        if (value == null) {
            return null;
        }
        // A stored value is ciphertext that only getEncryptor() can turn back into the original
        // string.
        return getEncryptor().decrypt(value);
    }

    private boolean useAndroidXSecurity() {
        // API 23 (Marshmallow) is the lowest level that takes the EncryptedSharedPreferences path.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private SharedPreferences getEncryptedSharedPreferences() {
        // Created on first use and cached in a static field, so the key and file are set up once
        // per process.
        if (encryptedSharedPreferences == null) {
            try {
                String alias = MasterKey.DEFAULT_MASTER_KEY_ALIAS;
                // The spec describes a 256-bit AES-GCM key in the Android Keystore under the
                // default master key alias, usable only for encryption and decryption.
                KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(
                        alias,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .setKeySize(MasterKey.DEFAULT_AES_GCM_MASTER_KEY_SIZE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // On API 24+, enrolling a new biometric invalidates the key.
                    builder.setInvalidatedByBiometricEnrollment(true);
                }
                MasterKey masterKey = new MasterKey.Builder(ctx, alias)
                        .setKeyGenParameterSpec(builder.build())
                        .build();
                // Secrets go to a separate file, strong_box.xml. Key names are encrypted with
                // deterministic AES256-SIV so lookups by name still work, and values are encrypted
                // with AES256-GCM.
                encryptedSharedPreferences = EncryptedSharedPreferences.create(
                        ctx,
                        "strong_box.xml",
                        masterKey,
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
            } catch (Exception ex) {
                // Any failure while creating the key or the file surfaces as an unchecked
                // exception from the calling getter or setter.
                throw new RuntimeException(ex);
            }
        }
        return encryptedSharedPreferences;
    }

    private Encryptor getEncryptor() {
        if (encryptor == null) {
            // Created lazily from the stored context, so it needs init to have run first.
            encryptor = new KeyStoreEncryptor(ctx);
        }
        return encryptor;
    }
}
