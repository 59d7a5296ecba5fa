package ergo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import ergo.ApiStandIn;
import ergo.AppTestBase;
import ergo.MainThread;
import ergo.TestKit;
import ergo.feature.loginsettings.LoginSettingsActivity;
import ergo.feature.start.StartActivity;

import host.AndroidKeyStoreStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * After a new fingerprint is enrolled, the soft-login signing key can no longer sign, so
 * the next return to the app logs out (API, then local) and restarts at StartActivity.
 */
public class KeyCheckJobTest extends AppTestBase {

    /**
     * Stands in for the API in this test, issuing the session token that the logout must end.
     */
    @Rule
    public final ApiStandIn api = new ApiStandIn();

    @Test
    public void newFingerprintLogsOutOnTheNextReturn() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        TestKit.enrollFingerprint();
        Settings.getInstance().setLanguage("lv");
        Settings.getInstance().setUserName("Anna Liepa");
        Settings.getInstance().setSoftLoginToken("soft-1");
        String token = api.login();
        Settings.getInstance().setToken(token);

        // The first start makes the signing key, which signs.
        ActivityController<LoginSettingsActivity> screen = Robolectric.buildActivity(LoginSettingsActivity.class).setup();
        MainThread.idle();
        // Drops activities started during setup, so the only one recorded later is the one the
        // logout starts.
        shadowOf(app).clearNextStartedActivities();
        assertEquals("soft-1", Settings.getInstance().getSoftLoginToken());

        screen.pause().stop();
        AndroidKeyStoreStandIn.enrollNewFingerprint();
        screen.start();
        // Waits, running main-thread work, until an activity start is recorded, since the logout
        // ends in one.
        MainThread.until(() -> shadowOf(app).peekNextStartedActivity() != null);

        assertNull(Settings.getInstance().getSoftLoginToken());
        assertNull(Settings.getInstance().getUserName());
        assertFalse(TestKit.sessionLive(token));
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK drops the screens beneath, so going back cannot return to the
        // logged-in screen.
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
