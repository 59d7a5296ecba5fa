/*
 * Frame layout that drops touches arriving while another window covers it and shows a long toast
 * with the screen-overlay error for each dropped touch. The one- and two-argument constructors
 * chain to the three-argument one, so every constructor turns the filter on.
 */
package ergo.common.security.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.zalnenia.app.R;

/**
 * The Frame layout class that filters touches while obscured by another window.
 */
public class SecureFrameLayout extends FrameLayout {
    /**
     * Latest overlay warning, kept so each newly rejected touch cancels the previous toast instead
     * of stacking another one behind it.
     */
    private Toast toast;

    public SecureFrameLayout(Context context) {
        this(context, null);
    }

    public SecureFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SecureFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFilterTouchesWhenObscured(true);
    }

    public SecureFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setFilterTouchesWhenObscured(true);
    }

    @Override
    public boolean onFilterTouchEventForSecurity(MotionEvent event) {
        // The base implementation returns false when filtering is on and the event was flagged as
        // obscured; only that case raises the warning.
        boolean shouldDispatch = super.onFilterTouchEventForSecurity(event);
        if (!shouldDispatch) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(getContext(), R.string.screen_overlay_error, Toast.LENGTH_LONG);
            toast.show();
        }
        // False drops the event, so no child view receives the touch.
        return shouldDispatch;
    }
}
