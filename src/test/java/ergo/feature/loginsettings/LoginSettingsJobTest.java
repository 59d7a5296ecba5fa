/*
 * Sets up a logged-in soft-login user whose PIN is stored as a signature, then works the login
 * settings list. The row count depends on fingerprint enrollment: two rows without it and three
 * with it. The test toggles the fingerprint switch, changes the PIN through PinActivity by typing
 * digits on its keypad, and removes the PIN. Removing the PIN clears the session and closes the
 * screen.
 */
package ergo.feature.loginsettings;

import static ergo.MainThread.click;
import static ergo.TestKit.clickRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnenia.app.R;

import ergo.AppTestBase;
import ergo.TestKit;
import ergo.app.Settings;
import ergo.common.security.signatureprocessor.KeyStoreSignatureProcessor;
import ergo.feature.pin.PinActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The fingerprint switch, changing the PIN (old, new, repeat) and removing it.
 */
public class LoginSettingsJobTest extends AppTestBase {

    @Test
    public void fingerprintSwitchChangePinAndRemovePin() {
        Settings.getInstance().setLanguage("lv");
        Settings.getInstance().setUserName("Anna Liepa");
        Settings.getInstance().setSoftLoginToken("soft-1");
        // The stored PIN is this signer's output for "2580", so the later comparisons depend on
        // sign giving the same result for the same input.
        KeyStoreSignatureProcessor signer = new KeyStoreSignatureProcessor(RuntimeEnvironment.getApplication(), false);
        Settings.getInstance().setSoftLoginPin(signer.sign("2580"));

        // Without fingerprint hardware only the PIN rows show.
        LoginSettingsActivity screen = Robolectric.buildActivity(LoginSettingsActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.ac_login_settings_recycler_view);
        // Two rows: change PIN and remove PIN.
        assertEquals(2, list.getAdapter().getItemCount());

        // Rows: fingerprint switch, change PIN, remove PIN.
        TestKit.enrollFingerprint();
        // The screen is built again after enrolling, and this time it lists the fingerprint row.
        screen = Robolectric.buildActivity(LoginSettingsActivity.class).setup().get();
        list = screen.findViewById(R.id.ac_login_settings_recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        // Each click flips the setting; the second click restores it to off.
        clickRow(list, 0);
        assertTrue(Settings.getInstance().isSoftLoginFingerprintEnabled());
        clickRow(list, 0);
        assertFalse(Settings.getInstance().isSoftLoginFingerprintEnabled());

        clickRow(list, 1);
        // The change-PIN row launches PinActivity, and that intent is used to build it.
        Intent change = shadowOf(screen).getNextStartedActivity();
        PinActivity pin = Robolectric.buildActivity(PinActivity.class, change).setup().get();
        // Old PIN, then a new one and its repeat.
        type(pin, "2580");
        type(pin, "1397");
        type(pin, "1397");
        // Three entries (old, new, repeat) complete the flow, and the activity finishes with
        // RESULT_OK.
        assertTrue(pin.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
        assertEquals(signer.sign("1397"), Settings.getInstance().getSoftLoginPin());
        // Changing the PIN leaves the soft-login token in place.
        assertEquals("soft-1", Settings.getInstance().getSoftLoginToken());

        // Removing the PIN logs out.
        clickRow(list, 2);
        assertNull(Settings.getInstance().getSoftLoginPin());
        assertNull(Settings.getInstance().getSoftLoginToken());
        assertNull(Settings.getInstance().getUserName());
        assertTrue(screen.isFinishing());
    }

    /**
     * Clicks keypad buttons by resource name, for example '2' goes to ac_pin_button_keyboard_2, so
     * only digit characters map to buttons.
     */
    private static void type(PinActivity pin, String digits) {
        for (char digit : digits.toCharArray()) {
            click(pin.findViewById(pin.getResources().getIdentifier("ac_pin_button_keyboard_" + digit, "id", pin.getPackageName())));
        }
    }
}
