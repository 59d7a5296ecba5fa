/*
 * Linear layout that ignores touches delivered while another window obscures it and tells the user
 * with a long toast each time a touch is rejected. The two shorter constructors delegate to the
 * three-argument one, so the filter is enabled however the view is inflated or created.
 */
package ergo.common.security.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalnenia.app.R;

/**
 * A linear layout that filters touches while obscured by another window.
 */
public class SecureLinearLayout extends LinearLayout {
    /**
     * Holds the toast last shown so that repeated rejected touches replace it rather than queue
     * one toast after another.
     */
    private Toast toast;

    public SecureLinearLayout(Context context) {
        this(context, null);
    }

    public SecureLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SecureLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFilterTouchesWhenObscured(true);
    }

    public SecureLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setFilterTouchesWhenObscured(true);
    }

    @Override
    public boolean onFilterTouchEventForSecurity(MotionEvent event) {
        // The platform filter answers false only when filtering is enabled and the event reports
        // an obscured window.
        boolean shouldDispatch = super.onFilterTouchEventForSecurity(event);
        if (!shouldDispatch) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(getContext(), R.string.screen_overlay_error, Toast.LENGTH_LONG);
            toast.show();
        }
        // Returning false stops dispatch, so children never see the blocked touch.
        return shouldDispatch;
    }
}
