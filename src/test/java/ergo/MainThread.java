package ergo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the paused main looper for the tests.
 */
public final class MainThread {

    private MainThread() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A tap, then the looper runs: ButterKnife's listeners take one tap until a posted message
     * enables them again.
     */
    public static void click(View view) {
        assertTrue(view.performClick());
        idle();
    }

    /**
     * Waits for work that ends on another thread (AsyncTask, the API's OkHttp threads, Picasso),
     * failing after ten seconds. The clock moves on as it waits, since background loopers run
     * their delayed messages by it.
     */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
