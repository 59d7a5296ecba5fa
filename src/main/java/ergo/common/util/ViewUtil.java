package ergo.common.util;

import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A utility class for {@link View} and {@link TextView}.
 */
public final class ViewUtil {
    /**
     * Set line spacing if versions lower than Lollipop.
     */
    public static boolean fixLineSpacingMultiplier(TextView textView, final float lineSpacingMultiplier) {
        // From Lollipop on nothing changes and false is returned. Below it, single-line text is
        // forced to 1.0 and multi-line text gets the given multiplier; true means setLineSpacing
        // was called. getLineCount is 0 before layout, which counts as single-line.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Use line spacing multiplier 1.0 if the textView has only one line.
            if (textView.getLineCount() <= 1 && textView.getLineSpacingMultiplier() != 1.0f) {
                textView.setLineSpacing(textView.getLineSpacingExtra(), 1.0f);
            } else if (textView.getLineCount() > 1
                    && lineSpacingMultiplier != textView.getLineSpacingMultiplier()) {
                textView.setLineSpacing(textView.getLineSpacingExtra(), lineSpacingMultiplier);
            } else {
                return false;
            }
            return true;
        }
        return false;
    }

    public static void removeCallbacksAndMessages(View view) {
        // The handler is null while the view is detached, and nothing is removed then.
        Handler handler = view.getHandler();
        if (handler == null) {
            return;
        }
        // A null token clears every pending callback and message on that handler.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Find first previous visible view.
     * @param parent the parent ViewGroup containing views.
     * @param currentIndex current view index in parent.
     * @return the previous visible view.
     */
    public static View findFirstPreviousVisible(ViewGroup parent, int currentIndex) {
        // Scans from currentIndex - 1 down, skipping currentIndex itself; an index past the end is
        // tolerated because getChildAt returns null there.
        if (parent == null) {
            return null;
        }

        View previousView = null;
        for (int i = currentIndex - 1; i >= 0; i--) {
            previousView = parent.getChildAt(i);
            if (previousView != null && previousView.getVisibility() == View.VISIBLE) {
                return previousView;
            }
        }
        return null;
    }


    /**
     * Find first next visible view.
     * @param parent the parent ViewGroup containing views.
     * @param currentIndex current view index in parent.
     * @return the next visible view.
     */
    public static View findFirstNextVisible(ViewGroup parent, int currentIndex) {
        if (parent == null) {
            return null;
        }

        View nextView = null;
        // Child count is read once; INVISIBLE and GONE children are both skipped, and null means
        // none later is VISIBLE.
        for (int i = currentIndex + 1, size = parent.getChildCount(); i < size; i++) {
            nextView = parent.getChildAt(i);
            if (nextView != null && nextView.getVisibility() == View.VISIBLE) {
                return nextView;
            }
        }
        return null;
    }
}
