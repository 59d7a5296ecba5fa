/*
 * Checks which bottom menu buttons Main shows when the card, limits and policy pages are all
 * enabled. visible encodes each button in BUTTONS as 1 or 0, in order. In Latvian, Healthy and
 * Settings are moved under More, which lists them and keeps More marked. In English, Healthy is
 * dropped and Settings keeps its button.
 */
package ergo.feature.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnenia.app.R;

import ergo.AppTestBase;
import ergo.MainThread;
import ergo.app.Settings;
import ergo.feature.main.settings.SettingsFragment;
import ergo.feature.more.MoreFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The bottom menu, and the count that decides between Settings and More.
 */
public class MenuJobTest extends AppTestBase {

    /**
     * This order fixes the meaning of each position in the strings that visible returns.
     */
    private static final int[] BUTTONS = {R.id.ac_main_button_submit, R.id.ac_main_button_card, R.id.ac_main_button_healthy,
            R.id.ac_main_button_limits, R.id.ac_main_button_policy, R.id.ac_main_button_settings, R.id.ac_main_button_more};

    @Before
    public void loggedInWithAllPages() {
        Settings settings = Settings.getInstance();
        settings.setLanguage("lv");
        settings.setUserName("Anna Liepa");
        settings.setShowCard(true);
        settings.setShowLimits(true);
        settings.setShowPolicy(true);
    }

    /** The visible menu buttons, as 1 (shown) or 0 in BUTTONS order. */
    private static String visible(MainActivity main) {
        // For example, "1101101" means submit and card shown, healthy hidden, limits and policy
        // shown, settings hidden, and more shown.
        StringBuilder shown = new StringBuilder();
        for (int id : BUTTONS) {
            shown.append(main.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0);
        }
        return shown.toString();
    }

    private static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs pending main-thread work so the menu's visibility is settled before it is read.
        MainThread.idle();
        return main;
    }

    @Test
    public void sevenButtonsPutHealthyAndSettingsUnderMore() {
        MainActivity main = main();
        // Submit is the screen selected at start.
        assertEquals("1101101", visible(main));
        assertTrue(main.findViewById(R.id.ac_main_button_submit).isSelected());

        MainThread.click(main.findViewById(R.id.ac_main_button_more));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.ac_main_layout_fragments) instanceof MoreFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbar_title).getVisibility());
        RecyclerView list = main.findViewById(R.id.fr_more_recycler_view);
        // The More list holds exactly the two buttons hidden from the bar, in this order.
        assertEquals(2, list.getChildCount());
        assertEquals("Healthy", ((TextView) list.getChildAt(0).findViewById(R.id.item_more_text_view)).getText().toString());
        assertEquals("Settings", ((TextView) list.getChildAt(1).findViewById(R.id.item_more_text_view)).getText().toString());

        // Tapping the second row opens Settings in the main fragment container.
        MainThread.click(list.getChildAt(1));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.ac_main_layout_fragments) instanceof SettingsFragment);
        // Settings has no button of its own here, so More stays marked.
        assertTrue(main.findViewById(R.id.ac_main_button_more).isSelected());
    }

    @Test
    public void sixButtonsKeepSettings() {
        // Healthy is off for English, which leaves six.
        Settings.getInstance().setLanguage("en");
        // Healthy is hidden and Settings is shown, so More is not needed and is hidden.
        assertEquals("1101110", visible(main()));
    }
}
