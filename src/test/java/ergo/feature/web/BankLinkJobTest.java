/*
 * Tests WebActivity as the bank-link login screen that MainActivity opens for a result. Each test
 * gets the request intent from openMain and builds WebActivity from it. It then drives the page
 * side through the Bridge on the WebView and idles the main looper so the posted work runs.
 * Finally it checks views, Settings and the result handed back to Main through receiveResult. The
 * main field lets a test feed that result to the same MainActivity instance and see whether it
 * finishes or stays.
 */
package ergo.feature.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalnenia.app.R;

import ergo.AppTestBase;
import ergo.MainThread;
import ergo.app.Settings;
import ergo.feature.main.MainActivity;
import ergo.feature.pin.PinActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The bank-link login page as Main opens it.
 */
public class BankLinkJobTest extends AppTestBase {

    /**
     * Set by openMain; a test must call openMain before it uses this.
     */
    private ActivityController<MainActivity> main;

    /** Main as Start opens it; returns the bank-link request it makes. */
    private Intent openMain() {
        main = WebPage.startMain();
        // Main starts the login for a result during setup, so the first started-for-result intent
        // is the bank-link request.
        return shadowOf(main.get()).getNextStartedActivityForResult().intent;
    }

    @Test
    public void languagesKioskSwitchAndBackClosesApp() {
        Intent request = openMain();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, request).setup().get();
        // The page reports that it has no back target; idling lets the posted bridge call update
        // the toolbar before the checks.
        WebPage.bridge(web).setBackButton(false);
        MainThread.idle();

        assertEquals(View.VISIBLE, web.findViewById(R.id.p_toolbar_web_lang_container).getVisibility());
        assertEquals(View.INVISIBLE, web.findViewById(R.id.p_toolbar_web_back).getVisibility());
        for (int id : new int[]{R.id.p_toolbar_web_button_lang_lv, R.id.p_toolbar_web_button_lang_ru, R.id.p_toolbar_web_button_lang_en}) {
            assertEquals(View.VISIBLE, web.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, web.findViewById(R.id.p_toolbar_web_button_lang_et).getVisibility());
        assertTrue(web.findViewById(R.id.p_toolbar_web_button_lang_lv).isSelected());
        assertEquals(View.GONE, web.findViewById(R.id.ac_web_kiosk_mode_container).getVisibility());

        // Choosing a language saves it and relaunches Main with the bank-link prompt extra,
        // instead of reloading the page in place.
        MainThread.click(web.findViewById(R.id.p_toolbar_web_button_lang_ru));
        assertEquals("ru", Settings.getInstance().getLanguage());
        Intent restart = shadowOf(web).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra(MainActivity.EXTRA_PROMPT_BANK_LINK, false));
        assertTrue(web.isFinishing());

        // Back without logging in closes the app.
        WebActivity again = Robolectric.buildActivity(WebActivity.class, request).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
        // Back leaves a result intent; passing it to Main as RESULT_OK makes Main finish too,
        // which closes the app.
        shadowOf(main.get()).receiveResult(request, Activity.RESULT_OK, shadowOf(again).getResultIntent());
        assertTrue(main.get().isFinishing());

        // Tablets offer the kiosk switch on the login page.
        RuntimeEnvironment.setQualifiers("+sw600dp");
        WebActivity tablet = Robolectric.buildActivity(WebActivity.class, request).setup().get();
        assertEquals(View.VISIBLE, tablet.findViewById(R.id.ac_web_kiosk_mode_container).getVisibility());
    }

    @Test
    public void authorizeStoresLoginAndShowsMenuAndName() {
        Intent request = openMain();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, request).setup().get();
        assertEquals(View.GONE, web.findViewById(R.id.partial_layout_name_linear_layout_name).getVisibility());

        // Arguments are token, name and policy number, then three flags, all true here, that
        // Settings reports through showCard, showLimits and showPolicy.
        WebPage.bridge(web).authorize("tok-1", "Anna Liepa", "P-7", true, true, true);
        MainThread.idle();

        Settings settings = Settings.getInstance();
        assertEquals("tok-1", settings.getToken());
        assertEquals("Anna Liepa", settings.getUserName());
        assertEquals("P-7", settings.getPolicyNumber());
        assertTrue(settings.showCard() && settings.showLimits() && settings.showPolicy());
        assertEquals(View.VISIBLE, web.findViewById(R.id.partial_layout_name_linear_layout_name).getVisibility());
        assertEquals("Anna Liepa", ((TextView) web.findViewById(R.id.partial_layout_name_text_view_name)).getText().toString());
        // The soft-login set-up follows.
        Intent pin = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(PinActivity.class.getName(), pin.getComponent().getClassName());

        // With RESULT_OK after a login, Main stays open instead of finishing as it did after back.
        shadowOf(main.get()).receiveResult(request, Activity.RESULT_OK, shadowOf(web).getResultIntent());
        assertFalse(main.get().isFinishing());
        // The menu buttons are checked after a pause and resume of Main, the point at which this
        // test expects Main to reflect the stored flags.
        main.pause().resume();
        MainThread.idle();
        for (int id : new int[]{R.id.ac_main_button_card, R.id.ac_main_button_limits, R.id.ac_main_button_policy}) {
            assertEquals(View.VISIBLE, main.get().findViewById(id).getVisibility());
        }
    }
}
