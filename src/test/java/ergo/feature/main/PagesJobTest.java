/*
 * For Limits, Policy and Card, the menu button shows its fragment, and the fragment's see button
 * starts WebActivity for a result, with the page path and the token in the URL. The controller is
 * kept so the test can pause and resume Main after turning each page's flag off. Each time, the
 * shown fragment gives way, from Card to Policy to Limits to Submit.
 */
package ergo.feature.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;

import com.zalnenia.app.R;

import ergo.AppTestBase;
import ergo.MainThread;
import ergo.app.Settings;
import ergo.feature.card.CardFragment;
import ergo.feature.web.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Limits, Policy and Card open their pages with the token, and leave when their flag goes
 * off.
 */
public class PagesJobTest extends AppTestBase {

    @Test
    public void pagesOpenWithTokenAndLeaveWhenTurnedOff() {
        Settings settings = Settings.getInstance();
        settings.setLanguage("lv");
        settings.setUserName("Anna Liepa");
        settings.setToken("tok-1");
        settings.setShowCard(true);
        settings.setShowLimits(true);
        settings.setShowPolicy(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        MainThread.idle();

        // Each row holds a menu button and that screen's see button. urls and screens are parallel
        // arrays indexed by the same i.
        int[][] pages = {
                {R.id.ac_main_button_limits, R.id.fr_limits_button_see},
                {R.id.ac_main_button_policy, R.id.fr_policy_button_see},
                {R.id.ac_main_button_card, R.id.fr_card_button_see}};
        String[] urls = {"limits", "policy", "ergo-card"};
        Class<?>[] screens = {LimitsFragment.class, PolicyFragment.class, CardFragment.class};
        for (int i = 0; i < pages.length; i++) {
            MainThread.click(main.findViewById(pages[i][0]));
            // An exact class match, not instanceof.
            assertTrue(shown(main).getClass() == screens[i]);
            MainThread.click(main.findViewById(pages[i][1]));
            assertEquals("https://mobapp.insurer.example/lv/" + urls[i] + "?token=tok-1",
                    shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra(WebActivity.EXTRA_URL));
        }

        // Each screen leaves itself on resume once its flag is off.
        settings.setShowCard(false);
        // Card is on screen from the loop; the pause and resume let it see its flag is off and
        // leave, after which Policy is shown.
        controller.pause().resume();
        MainThread.idle();
        assertTrue(shown(main) instanceof PolicyFragment);
        settings.setShowPolicy(false);
        controller.pause().resume();
        MainThread.idle();
        assertTrue(shown(main) instanceof LimitsFragment);
        settings.setShowLimits(false);
        controller.pause().resume();
        MainThread.idle();
        // With all three flags off, Main is back on Submit.
        assertTrue(shown(main) instanceof SubmitFragment);
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.ac_main_layout_fragments);
    }
}
