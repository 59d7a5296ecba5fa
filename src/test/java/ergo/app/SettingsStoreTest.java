/*
 * Writes older layouts of the plain preferences store directly, then reopens Settings as a new
 * process would, and checks the migrated values and the stored version 2. A version-0 store loses
 * its values. A version-1 store keeps the language and moves the name, soft-login token and policy
 * number out of the plain store. A third case checks that the token and name survive a reopen and
 * appear in neither store's readable contents, and that setting null removes the token.
 */
package ergo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import ergo.AppTestBase;
import ergo.common.security.encryptor.KeyStoreEncryptor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Settings' storage: the migration of older stores and the encrypted values.
 */
public class SettingsStoreTest extends AppTestBase {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The plain store is the preferences file named after the package; the tests edit it directly
     * to fake older versions.
     */
    private final SharedPreferences plain = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    /**
     * Settings as the next process start finds them.
     */
    private Settings reopen() throws Exception {
        // resetSettings runs before init, so the instance returned comes from this init and reads
        // what is on disk.
        resetSettings();
        Settings.init(app);
        return Settings.getInstance();
    }

    @Test
    public void versionZeroStoreIsCleared() throws Exception {
        // Without a version key this store counts as version 0.
        plain.edit().clear().putString("language", "ru").putString("kiosk_mode_password", "hash").commit();

        Settings settings = reopen();

        assertNull(settings.getLanguage());
        assertNull(settings.getKioskModePassword());
        assertEquals(2L, plain.getLong("version", 0));
    }

    @Test
    public void versionOneStoreMovesNameSoftTokenAndPolicyIntoTheEncryptedStore() throws Exception {
        KeyStoreEncryptor encryptor = new KeyStoreEncryptor(app);
        // In version 1 the soft-login token and policy number already sit encrypted with
        // KeyStoreEncryptor in the plain store, while the name is plain; after migration all three
        // read back decrypted.
        plain.edit().clear()
                .putLong("version", 1)
                .putString("language", "ru")
                .putString("user_name", "Anna Liepa")
                .putString("soft_login_token", encryptor.encrypt("soft-1"))
                .putString("policy_number", encryptor.encrypt("P-123"))
                .commit();

        Settings settings = reopen();

        assertEquals("ru", settings.getLanguage());
        assertEquals("Anna Liepa", settings.getUserName());
        assertEquals("soft-1", settings.getSoftLoginToken());
        assertEquals("P-123", settings.getPolicyNumber());
        assertFalse(plain.contains("user_name") || plain.contains("soft_login_token") || plain.contains("policy_number"));
        assertEquals(2L, plain.getLong("version", 0));
    }

    @Test
    public void encryptedValuesRoundTripAcrossRestartsAndNullRemoves() throws Exception {
        Settings.getInstance().setToken("token-1");
        Settings.getInstance().setUserName("Anna Liepa");

        Settings settings = reopen();

        assertEquals("token-1", settings.getToken());
        assertEquals("Anna Liepa", settings.getUserName());
        // Joins both stores' contents into one string, so the check covers every stored value.
        String stored = app.getSharedPreferences("strong_box.xml", Context.MODE_PRIVATE).getAll().toString()
                + plain.getAll();
        assertFalse(stored, stored.contains("token-1") || stored.contains("Anna"));
        settings.setToken(null);
        assertNull(reopen().getToken());
    }
}
