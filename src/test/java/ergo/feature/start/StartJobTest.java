/*
 * Drives the start flow under Robolectric. It seeds a stale login in Settings, builds
 * StartActivity and advances the main looper's virtual clock past the splash delay. It then checks
 * that Settings were cleared and that Main, built from the intent Start sent, at once requests the
 * web login screen for a result.
 */
package ergo.feature.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import ergo.AppTestBase;
import ergo.app.Settings;
import ergo.feature.main.MainActivity;
import ergo.feature.web.WebActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * The splash waits 1.5 s, logs out locally without a soft-login token, sets lv and opens
 * Main, which asks for the bank-link login.
 */
public class StartJobTest extends AppTestBase {

    @Test
    public void splashLogsOutAndMainAsksForBankLink() {
        Settings.getInstance().setToken("old-token");
        Settings.getInstance().setUserName("Anna Liepa");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();

        // 1400 ms is short of the delay, so nothing may have started yet; the next 100 ms reaches
        // 1500 ms, which pins the delay to that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(start).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        Intent main = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(start.isFinishing());
        assertEquals("lv", Settings.getInstance().getLanguage());
        assertNull(Settings.getInstance().getToken());
        assertNull(Settings.getInstance().getUserName());

        // Main is built from the very intent Start sent, so whatever extras Start put there reach
        // it.
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        ShadowActivity.IntentForResult login = shadowOf(mainActivity).getNextStartedActivityForResult();
        assertEquals(WebActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(12345, login.requestCode);
        assertEquals("https://mobapp.insurer.example/lv/banklink?logout", login.intent.getStringExtra(WebActivity.EXTRA_URL));
        assertTrue(login.intent.getBooleanExtra(WebActivity.EXTRA_BANK_LINK, false));
    }
}
