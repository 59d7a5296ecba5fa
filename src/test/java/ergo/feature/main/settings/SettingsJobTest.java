/*
 * Each test starts from the @Before state: a logged-in Latvian user with soft-login and API
 * tokens, Main's Settings tab opened, and earlier launches cleared. Rows are clicked by the
 * positions listed in the class comment. nextStarted takes the next launched intent and asserts
 * its target class. Logout goes through confirmLogout, which presses the positive button of the
 * dialog tagged "Logout" in the settings fragment's child manager. The tests then wait for the API
 * answer, which arrives off the main thread.
 */
package ergo.feature.main.settings;

import static ergo.MainThread.click;
import static ergo.MainThread.idle;
import static ergo.TestKit.clickRow;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnenia.app.R;

import ergo.ApiStandIn;
import ergo.AppTestBase;
import ergo.MainThread;
import ergo.TestKit;
import ergo.app.Settings;
import ergo.feature.dialog.ContactDialog;
import ergo.feature.dialog.DefaultDialog;
import ergo.feature.loginsettings.LoginSettingsActivity;
import ergo.feature.main.AlarmActivity;
import ergo.feature.main.MainActivity;
import ergo.feature.web.WebActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings screen, opened through MainActivity's menu by a logged-in user. List
 * positions: 0 title, 1 FAQ, 2 contact, 3 e-mail, 4 title, 5 login settings, 6 profile
 * information, 7 camera and storage, 8 notifications, 9 your devices, 10 reminders, 11 kiosk
 * (tablets), 12 language.
 */
public class SettingsJobTest extends AppTestBase {

    @Rule
    public final ApiStandIn api = new ApiStandIn();

    private MainActivity main;
    private RecyclerView list;

    @Before
    public void openSettings() {
        Settings.getInstance().setLanguage("lv");
        Settings.getInstance().setUserName("Anna Liepa");
        Settings.getInstance().setSoftLoginToken("soft-1");
        Settings.getInstance().setToken("token-1");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.ac_main_button_settings));
        list = main.findViewById(R.id.fr_settings_recycler_view);
        // The soft-login page the return to the app asks for is not part of this job.
        shadowOf(main).clearNextStartedActivities();
    }

    @Test
    public void rowsOpenTheirPagesDialogsAndSettings() {
        clickRow(list, 1);
        // The FAQ URL carries no token, unlike the devices URL below.
        assertEquals("https://mobapp.insurer.example/lv/faq", nextStarted(WebActivity.class).getStringExtra(WebActivity.EXTRA_URL));

        clickRow(list, 2);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(ContactDialog.class.getName()));

        // Registers a handler for SENDTO with mailto, so the e-mail row finds an app to start.
        TestKit.installApp(Intent.ACTION_SENDTO, "mailto");
        clickRow(list, 3);
        Intent email = shadowOf(main).getNextStartedActivity();
        // The data string is decoded twice before the checks, so they match plain text such as the
        // subject "App support".
        String mail = Uri.decode(Uri.decode(email.getDataString()));
        assertTrue(mail, mail.startsWith("mailto:support@insurer.example?subject=App support&body="));
        assertTrue(mail, mail.contains("App version: 4.0.17 (99)") && mail.contains(Build.MODEL));

        clickRow(list, 5);
        nextStarted(LoginSettingsActivity.class);

        clickRow(list, 6);
        // A single click turns saving profile information off.
        assertFalse(Settings.getInstance().isSaveProfileInformationEnabled());

        clickRow(list, 7);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // The error snackbar is read straight after the request, while no permission has been
        // granted.
        assertEquals(main.getString(R.string.fr_settings_error_permission), TestKit.snackbarText(main));

        clickRow(list, 9);
        assertEquals("https://mobapp.insurer.example/lv/devices?token=token-1", nextStarted(WebActivity.class).getStringExtra(WebActivity.EXTRA_URL));

        clickRow(list, 10);
        nextStarted(AlarmActivity.class);

        // With the system's notifications off, turning push off works but turning it on again is
        // refused with a dialog.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        clickRow(list, 8);
        assertFalse(Settings.getInstance().isPushNotificationsEnabled());
        // Turning push back on is refused: the setting stays false and a DefaultDialog appears.
        clickRow(list, 8);
        assertFalse(Settings.getInstance().isPushNotificationsEnabled());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(DefaultDialog.class.getName()));
    }

    @Test
    public void languageDialogRestartsInTheChosenLanguage() {
        clickRow(list, 12);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The language list has three entries, and position 2 is the one that stores "ru".
        assertEquals(3, dialog.getListView().getCount());
        dialog.getListView().performItemClick(null, 2, 2);
        idle();

        assertEquals("ru", Settings.getInstance().getLanguage());
        // Main is restarted with the from-settings flag and the old instance finishes.
        assertTrue(nextStarted(MainActivity.class).getBooleanExtra(MainActivity.EXTRA_FROM_SETTINGS, false));
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutAsksThenEndsTheSessionAtTheApiAndRestartsMain() throws Exception {
        // A live session token from the rule lets the test check afterwards that logout ended it
        // at the API.
        String token = api.login();
        Settings.getInstance().setToken(token);
        confirmLogout();
        // The API answers on another thread; MainActivity's start is the logout's last step.
        MainThread.until(() -> shadowOf(main).peekNextStartedActivity() != null);

        assertFalse(TestKit.sessionLive(token));
        assertNull(Settings.getInstance().getUserName());
        assertNull(Settings.getInstance().getSoftLoginToken());
        // After logout Main is restarted with the flag that prompts for bank link.
        assertTrue(nextStarted(MainActivity.class).getBooleanExtra(MainActivity.EXTRA_PROMPT_BANK_LINK, false));
        assertTrue(main.isFinishing());
    }

    @Test
    public void refusedApiLogoutShowsSnackbarAndKeepsTheUser() {
        // token-1 is no session of the API, which answers success false.
        confirmLogout();
        // The refusal arrives asynchronously, so the test waits until a snackbar exists.
        MainThread.until(() -> TestKit.snackbarText(main) != null);

        assertEquals(main.getString(R.string.api_error_failed_logout), TestKit.snackbarText(main));
        assertEquals("Anna Liepa", Settings.getInstance().getUserName());
        // No activity is started and the user name is kept.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void chooseButtonBuiltInCodeShowsItsValues() {
        // The button is built in code, not inflated from a layout, and setValues alone fills its
        // value text.
        ChooseButton button = new ChooseButton(main);
        button.setValues("Language", "Latviešu");
        assertEquals("Latviešu", ((TextView) button.findViewById(R.id.partial_layout_choose_button_text_value)).getText().toString());
    }

    private void confirmLogout() {
        click(main.findViewById(R.id.partial_layout_name_button_logout));
        SettingsFragment settings = (SettingsFragment) main.getSupportFragmentManager().findFragmentByTag(SettingsFragment.class.getName());
        DialogFragment confirm = (DialogFragment) settings.getChildFragmentManager().findFragmentByTag("Logout");
        click(confirm.getDialog().findViewById(android.R.id.button1));
    }

    private Intent nextStarted(Class<?> activity) {
        // Takes the intent off the queue, so consecutive calls check launches in the order they
        // happened.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
