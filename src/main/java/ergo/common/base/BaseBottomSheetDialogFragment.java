package ergo.common.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import ergo.app.SecurityConfig;

/**
 * The bottom sheet counterpart of {@link BaseDialogFragment}: the window is secure while paused
 * and key presses count as user interaction for the hosting activity.
 */
public class BaseBottomSheetDialogFragment extends BottomSheetDialogFragment implements DialogInterface.OnKeyListener {

    @Override
    public void onStart() {
        // The dialog only exists from onStart on, and getDialog() is null when this fragment is
        // not shown as a dialog.
        super.onStart();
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
        // Returning false leaves the key to normal handling, so back still dismisses the sheet.
        return false;
    }
}
