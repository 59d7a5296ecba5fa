package ergo.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit text that hands every key event it dispatches to its listener before handling it as
 * usual, so a screen can react to keys such as delete on fields it fills itself.
 */
public class KeyEditText extends AppCompatEditText {

    private OnDispatchKeyEventListener onDispatchKeyEventListener;

    public KeyEditText(Context context) {
        super(context);
    }

    public KeyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDispatchKeyEventListener(OnDispatchKeyEventListener onDispatchKeyEventListener) {
        this.onDispatchKeyEventListener = onDispatchKeyEventListener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The listener only observes; the event is still handled as usual afterwards.
        if (onDispatchKeyEventListener != null) {
            onDispatchKeyEventListener.onDispatchKeyEvent(this, event);
        }
        return super.dispatchKeyEvent(event);
    }

    public interface OnDispatchKeyEventListener {
        void onDispatchKeyEvent(KeyEditText keyEditText, KeyEvent event);
    }
}
