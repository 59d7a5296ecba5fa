package ergo.common.base;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;

/**
 * Custom {@link Dialog} which reports touches on this dialog as user interaction
 * to the hosting activity.
 */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        BaseActivity.triggerUserInteraction(getContext());
        return super.dispatchTouchEvent(ev);
    }
}
