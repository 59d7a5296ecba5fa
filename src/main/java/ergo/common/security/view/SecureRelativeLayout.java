/*
 * Relative layout that refuses touches received while another window lies on top of it and shows
 * the screen-overlay error toast for every refused touch. Both shorter constructors chain into the
 * three-argument one, so filtering is active for each way the view is constructed.
 */
package ergo.common.security.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalnenia.app.R;

/**
 * The Relative layout class that filters touches while obscured by another window.
 */
public class SecureRelativeLayout extends RelativeLayout {
    /**
     * Last shown warning toast; cancelling it first keeps a burst of rejected touches from
     * queueing a long line of identical toasts.
     */
    private Toast toast;

    public SecureRelativeLayout(Context context) {
        this(context, null);
    }

    public SecureRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SecureRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFilterTouchesWhenObscured(true);
    }

    public SecureRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setFilterTouchesWhenObscured(true);
    }

    @Override
    public boolean onFilterTouchEventForSecurity(MotionEvent event) {
        // False from the superclass means filtering is on and the touch came through an obscured
        // window.
        boolean shouldDispatch = super.onFilterTouchEventForSecurity(event);
        if (!shouldDispatch) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(getContext(), R.string.screen_overlay_error, Toast.LENGTH_LONG);
            toast.show();
        }
        // A false result discards the event before any child can handle it.
        return shouldDispatch;
    }
}
