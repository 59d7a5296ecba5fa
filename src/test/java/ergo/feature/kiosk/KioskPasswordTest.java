/*
 * Drives the kiosk password dialog on the login settings screen and checks the resulting toast and
 * stored hash. The submit helper opens a fresh dialog on each call, in disabling mode when a hash
 * is already stored, so successive accepted calls alternate between setting and clearing the
 * password. It returns the latest toast, or null when none was shown. The test must assign
 * activity before calling submit.
 */
package ergo.feature.kiosk;

import static ergo.MainThread.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.zalnenia.app.R;

import ergo.AppTestBase;
import ergo.app.Settings;
import ergo.common.util.DigestUtil;
import ergo.feature.dialog.KioskEditDialog;
import ergo.feature.loginsettings.LoginSettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The kiosk password: 4 to 13 characters, stored as SHA-512 of password and a fresh salt, and
 * turned off only by the same password.
 */
public class KioskPasswordTest extends AppTestBase {

    /**
     * Host screen for every dialog that submit opens; the test builds it first.
     */
    private LoginSettingsActivity activity;

    /**
     * Confirms the password in the kiosk dialog; returns the toast it gave, or null.
     */
    private String submit(String password) {
        // Cleared so that a toast from an earlier call is not mistaken for this call's result.
        ShadowToast.reset();
        // The flag is true only while a hash is stored, so the same helper sets the password when
        // none exists and asks to turn it off otherwise.
        KioskEditDialog dialog = KioskEditDialog.newInstance(Settings.getInstance().getKioskModePassword() != null);
        dialog.setEditDialogListener(new KioskEditDialogListener(activity));
        dialog.show(activity.getSupportFragmentManager(), "kiosk");
        // Lets the dialog fragment commit and create its views before its edit text is used.
        idle();
        dialog.getEditText().setText(password);
        // button1 is the positive button of the platform dialog.
        dialog.getDialog().findViewById(android.R.id.button1).performClick();
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void lengthAndSaltRules() {
        Settings.getInstance().setLanguage("lv");
        activity = Robolectric.buildActivity(LoginSettingsActivity.class).setup().get();

        assertEquals(activity.getString(R.string.dlg_kiosk_error_too_short), submit("abc"));
        // "abcdefghijklm!" has 14 characters, one more than the 13 that are accepted just below.
        assertEquals(activity.getString(R.string.dlg_kiosk_error_too_long), submit("abcdefghijklm!"));
        assertNull(Settings.getInstance().getKioskModePassword());

        assertNull(submit("abcdefghijklm"));
        assertEquals(DigestUtil.sha512Hex("abcdefghijklm" + Settings.getInstance().getSalt()), Settings.getInstance().getKioskModePassword());
        // Twelve characters is a valid length, but it does not match the stored hash, so the hash
        // stays.
        assertEquals(activity.getString(R.string.dlg_kiosk_wrong_password), submit("abcdefghijkl"));
        // The stored hash matches, so this submit clears it.
        assertNull(submit("abcdefghijklm"));
        assertNull(Settings.getInstance().getKioskModePassword());

        // Set, turned off and set again, the same 4-character password gets a new salt and hash.
        assertNull(submit("abcd"));
        // Read right after the first set; the next two submits clear the password and then set it
        // again.
        String salt = Settings.getInstance().getSalt();
        String hash = Settings.getInstance().getKioskModePassword();
        assertNull(submit("abcd"));
        assertNull(submit("abcd"));
        assertNotEquals(salt, Settings.getInstance().getSalt());
        assertNotEquals(hash, Settings.getInstance().getKioskModePassword());
        assertEquals(DigestUtil.sha512Hex("abcd" + Settings.getInstance().getSalt()), Settings.getInstance().getKioskModePassword());
    }
}
