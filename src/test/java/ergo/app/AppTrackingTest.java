package ergo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import ergo.AppTestBase;
import ergo.feature.web.WebActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * App's view of its activities: which exist, how many are started, and when a resume is a return
 * to the app (more than 5 s after the last pause) rather than a switch between screens.
 */
public class AppTrackingTest extends AppTestBase {

    @Test
    public void stackForegroundAndReturns() {
        App app = (App) RuntimeEnvironment.getApplication();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).create();
        assertTrue(app.isInStack(Activity.class));
        assertFalse(app.isInStack(WebActivity.class));

        first.start().resume();
        assertEquals(1, app.getStartActivityCount());
        assertTrue(app.didBecameActiveAndReset());
        assertFalse(app.didBecameActiveAndReset());

        // Another screen opens over the first.
        first.pause();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).create().start().resume();
        first.stop();
        assertEquals(1, app.getStartActivityCount());
        assertFalse(app.didBecameActiveAndReset());

        // The app leaves the foreground and comes back after 5 s, then after a little more.
        second.pause().stop();
        assertEquals(0, app.getStartActivityCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        second.start().resume();
        assertFalse(app.didBecameActiveAndReset());
        second.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5001));
        second.start().resume();
        assertTrue(app.didBecameActiveAndReset());

        second.pause().stop().destroy();
        assertTrue(app.isInStack(Activity.class));
        first.destroy();
        assertFalse(app.isInStack(Activity.class));
    }
}
