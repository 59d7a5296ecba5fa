/*
 * Bottom sheet dialog that reports each touch as user interaction to the activity behind its
 * context, so BaseActivity's kiosk inactivity timing counts touches inside the sheet.
 */
package ergo.common.base;

import android.content.Context;
import android.view.MotionEvent;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class BaseBottomSheetDialog extends BottomSheetDialog {
    public BaseBottomSheetDialog(Context context) {
        super(context);
    }

    public BaseBottomSheetDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Reported before normal dispatch, whether or not a view then consumes the touch.
        BaseActivity.triggerUserInteraction(getContext());
        return super.dispatchTouchEvent(ev);
    }
}
