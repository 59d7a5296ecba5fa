package ergo;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ergo.app.Settings;

import java.lang.reflect.Field;

/**
 * Robolectric keeps one class loader for many tests, so Settings' static singleton would carry the
 * preferences of an earlier test's Application into the next one. It is reset after each test, so
 * the next App.onCreate initialises it afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @After
    public void resetSettings() throws Exception {
        for (String name : new String[]{"prefs", "encryptedSharedPreferences", "ctx", "encryptor", "instance"}) {
            Field field = Settings.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field initialized = Settings.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
    }
}
