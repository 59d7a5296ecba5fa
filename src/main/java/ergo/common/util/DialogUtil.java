package ergo.common.util;

import android.app.Dialog;

/**
 * A utility class for {@link Dialog}.
 */
public final class DialogUtil {
    private DialogUtil() {
    }

    /**
     * Dismisses the dialog if it exists and is showing; a null dialog is ignored.
     */
    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
