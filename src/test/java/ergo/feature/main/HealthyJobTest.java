/*
 * Opens the healthy screen from Main's menu and checks that its start button launches WebActivity
 * with the health page URL, built from the language and the policy number. It then rebuilds Main
 * in English and checks that the healthy menu button is gone.
 */
package ergo.feature.main;

import static ergo.MainThread.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.zalnenia.app.R;

import ergo.AppTestBase;
import ergo.app.Settings;
import ergo.feature.web.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The healthy screen's start button opens the health page with the policy number; no
 * healthy screen in English (KioskJobTest: none in kiosk mode).
 */
public class HealthyJobTest extends AppTestBase {

    @Test
    public void startOpensHealthPageWithPolicyNumber() {
        Settings.getInstance().setLanguage("lv");
        Settings.getInstance().setUserName("Anna Liepa");
        Settings.getInstance().setPolicyNumber("P-123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The healthy screen is opened through its menu button before its own start button is
        // clicked.
        click(main.findViewById(R.id.ac_main_button_healthy));
        click(main.findViewById(R.id.fr_healthy_button_start));

        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // "lv" comes from the language setting and P-123 from the policy number set above.
        assertEquals("https://health.insurer.example/lv?version=2&policyNumber=P-123", web.getStringExtra(WebActivity.EXTRA_URL));

        // No healthy button for English.
        Settings.getInstance().setLanguage("en");
        MainActivity english = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, english.findViewById(R.id.ac_main_button_healthy).getVisibility());
    }
}
