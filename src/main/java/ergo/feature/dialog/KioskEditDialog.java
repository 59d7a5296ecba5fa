/*
 * Configures the edit dialog as a password prompt for switching kiosk mode, choosing its title and
 * message from the mode flag passed in the arguments.
 */
package ergo.feature.dialog;

import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import com.zalnenia.app.R;

public class KioskEditDialog extends EditDialog {

  /**
   * A true flag selects the turn-off title and message, and false selects the turn-on ones.
   */
  private static final String ARGUMENT_KIOSK_MODE_ENABLED = KioskEditDialog.class.getName() + ".extra.KIOSK_MODE_ENABLED";

  public static KioskEditDialog newInstance(boolean enable) {
    Bundle args = new Bundle();
    args.putBoolean(ARGUMENT_KIOSK_MODE_ENABLED, enable);
    KioskEditDialog dialog = new KioskEditDialog();
    dialog.setArguments(args);
    return dialog;
  }

  @Override
  CharSequence getButtonNegative() {
    return getString(R.string.dlg_kiosk_btn_negative);
  }

  @Override
  CharSequence getButtonPositive() {
    return getString(R.string.dlg_kiosk_btn_positive);
  }

  @Override
  CharSequence getTitle() {
    return getString(isKioskModeEnabled() ? R.string.dlg_kiosk_title_turn_off : R.string.dlg_kiosk_title_turn_on);
  }

  @Override
  CharSequence getMessage() {
    return getString(isKioskModeEnabled() ? R.string.dlg_kiosk_msg_turn_off : R.string.dlg_kiosk_msg_turn_on);
  }

  public boolean isKioskModeEnabled() {
    // Falls back to false, and so to the turn-on texts, when the key is absent; getArguments is
    // null unless the dialog was created through newInstance.
    return getArguments().getBoolean(ARGUMENT_KIOSK_MODE_ENABLED, false);
  }

  @Override
  public void onStart() {
    // This runs after the base onStart has shown the dialog, so the input field can be found.
    super.onStart();

    EditText editText = getEditText();

    if (editText != null) {
      editText.setHint(R.string.dlg_kiosk_hint);
      // The password variation masks the typed characters.
      editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
  }

}
