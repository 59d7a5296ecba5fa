/*
 * Calls SecurityConfig to clear the secure flag while this dialog fragment is resumed and to set
 * it again on pause. It also reports every key press in its dialog to BaseActivity as user
 * interaction.
 */
package ergo.common.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;

import ergo.app.SecurityConfig;

public class BaseDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener {

    @Override
    public void onStart() {
        super.onStart();
        // getDialog can be null when the fragment is not shown as a dialog, so the key listener is
        // attached only when one exists.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setOnKeyListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SecurityConfig.clearSecureFlag(this);
    }

    @Override
    public void onPause() {
        SecurityConfig.setSecureFlag(this);
        super.onPause();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        BaseActivity.triggerUserInteraction(getContext());
        // Returning false leaves the key unconsumed, so the dialog still handles it normally, for
        // example Back still dismisses.
        return false;
    }
}
