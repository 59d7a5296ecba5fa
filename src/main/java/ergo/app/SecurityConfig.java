/*
 * Sets or clears FLAG_SECURE on the window of an activity or a dialog fragment, which keeps the
 * window's content out of screenshots and screen recordings.
 */
package ergo.app;

import android.app.Activity;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

public final class SecurityConfig {

    private SecurityConfig() {
        // Throwing stops even reflective instantiation of this static-only class.
        throw new AssertionError();
    }

    public static void setSecureFlag(Activity activity) {
        activity.getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    public static void setSecureFlag(DialogFragment dialogFragment) {
        // The dialog must already exist, since getDialog() is dereferenced without a null check.
        dialogFragment.getDialog()
                .getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    public static void clearSecureFlag(Activity activity) {
        activity.getWindow()
                .clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    public static void clearSecureFlag(DialogFragment dialogFragment) {
        dialogFragment.getDialog()
                .getWindow()
                .clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
}
