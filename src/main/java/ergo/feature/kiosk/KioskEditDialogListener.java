/*
 * Handles confirm and cancel for the kiosk password dialog. A confirmed value must be 4 to 13
 * characters. If no kiosk password is stored, the user is logged out, then a fresh random salt is
 * stored together with the SHA-512 hex of the text plus salt. If a password is stored and the text
 * plus salt hashes to it, the user is logged out and the password is cleared. Any other value only
 * shows a toast, and after either change the overridable onRequiresRestart hook runs.
 */
package ergo.feature.kiosk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.EditText;
import android.widget.Toast;

import com.zalnenia.app.R;

import ergo.app.App;
import ergo.app.Settings;
import ergo.common.util.DigestUtil;
import ergo.feature.dialog.EditDialog;

import java.security.SecureRandom;

/**
 * Domyślna implementacja nasłuchiwacza hasła.
 */
public class KioskEditDialogListener implements EditDialog.EditDialogListener {

    private final Activity activity;

    public KioskEditDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(final EditDialog dialog) {
        final EditText editText = dialog.getEditText();
        String editTextValue = editText.getText().toString();

        // Both bounds are inclusive: 4 and 13 characters are accepted, while 3 and 14 are
        // rejected.
        if (editTextValue.length() < 4) {
            Toast.makeText(activity, R.string.dlg_kiosk_error_too_short, Toast.LENGTH_LONG).show();
        } else if (editTextValue.length() > 13) {
            Toast.makeText(activity, R.string.dlg_kiosk_error_too_long, Toast.LENGTH_LONG).show();
        } else {
            String password = Settings.getInstance().getKioskModePassword();
            String salt = Settings.getInstance().getSalt();

            // An empty or null stored password means kiosk mode is off, so this entry sets a new
            // password rather than checking one.
            if (TextUtils.isEmpty(password)) {
                // procedura ustawiania nowego hasła do kiosk i wylogowanie
                App.logout(activity, result -> {

                    // 32 random bytes encode to a 44-character Base64 string with no line breaks.
                    SecureRandom random = new SecureRandom();
                    byte[] bytes = new byte[32];
                    random.nextBytes(bytes);

                    String newSalt = Base64.encodeToString(bytes, Base64.NO_WRAP);
                    Settings.getInstance().setSalt(newSalt);

                    // The text is read again when the logout callback runs, so the hash covers the
                    // field as it is then, not the value checked for length above.
                    Settings.getInstance().setKioskModePassword(DigestUtil.sha512Hex(editText.getText().toString() + newSalt));
                    activity.onUserInteraction();
                    dialog.dismiss();

                    onRequiresRestart();
                });
            } else if (password.equals(DigestUtil.sha512Hex(editText.getText().toString() + salt))) {
                // procedura wyłączanie hasła do kiosk i wylogowanie
                App.logout(activity, result -> {
                    // Only the password is cleared; the old salt stays, and the next new password
                    // replaces it with a fresh one anyway.
                    Settings.getInstance().setKioskModePassword(null);
                    dialog.dismiss();

                    onRequiresRestart();
                });
            } else {
                Toast.makeText(activity, R.string.dlg_kiosk_wrong_password, Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * An empty hook for subclasses, called after the dialog is dismissed once kiosk mode has been
     * turned on or off.
     */
    public void onRequiresRestart() {

    }

    @Override
    public void onCancel(EditDialog dialog) {
        // Cancelling only closes the dialog and changes no settings.
        dialog.dismiss();
    }
}
