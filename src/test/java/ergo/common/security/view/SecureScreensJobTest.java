/*
 * Runs MainActivity through pause and resume and checks that the window's FLAG_SECURE bit follows
 * the pause. It then sends two touches to the root layout: a plain one, and one flagged as
 * arriving while the window is obscured. The plain touch shows no toast; the obscured one is
 * refused and shows the overlay error message.
 */
package ergo.common.security.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zalnenia.app.R;

import ergo.AppTestBase;
import ergo.app.Settings;
import ergo.feature.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * A paused screen is kept out of screenshots, and touches that arrive while another window
 * covers the screen are refused with a message.
 */
public class SecureScreensJobTest extends AppTestBase {

    @Test
    public void pausedScreenIsSecureAndObscuredTouchesAreRefused() {
        Settings.getInstance().setLanguage("lv");
        Settings.getInstance().setUserName("Anna Liepa");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertFalse(isSecure(main));
        controller.pause();
        assertTrue(isSecure(main));
        controller.resume();
        assertFalse(isSecure(main));

        // The content view's first child is the activity's root layout, which has to be a
        // SecureLinearLayout for the touch check to apply.
        ViewGroup screen = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(screen instanceof SecureLinearLayout);
        long now = SystemClock.uptimeMillis();
        // A plain ACTION_DOWN without the obscured flag, which must not raise a toast.
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertNull(ShadowToast.getLatestToast());
        MotionEvent.PointerProperties finger = new MotionEvent.PointerProperties();
        finger.toolType = MotionEvent.TOOL_TYPE_FINGER;
        MotionEvent.PointerCoords at = new MotionEvent.PointerCoords();
        at.x = 5;
        at.y = 5;
        // The long obtain form is needed to set FLAG_WINDOW_IS_OBSCURED, since the short form
        // takes no flags argument.
        MotionEvent covered = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, new MotionEvent.PointerProperties[]{finger},
                new MotionEvent.PointerCoords[]{at}, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, MotionEvent.FLAG_WINDOW_IS_OBSCURED);
        // false means the layout did not consume the event.
        assertFalse(screen.dispatchTouchEvent(covered));
        assertEquals(main.getString(R.string.screen_overlay_error), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads the FLAG_SECURE bit from the window's layout attributes.
     */
    private static boolean isSecure(MainActivity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }
}
