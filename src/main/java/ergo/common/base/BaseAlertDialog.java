package ergo.common.base;

import android.content.Context;
import android.view.MotionEvent;

import androidx.appcompat.app.AlertDialog;

/**
 * Custom {@link AlertDialog} which reports touches on this dialog as user interaction
 * to the hosting activity.
 */

public class BaseAlertDialog extends AlertDialog {
    public BaseAlertDialog(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        BaseActivity.triggerUserInteraction(getContext());
        return super.dispatchTouchEvent(ev);
    }
}
