/*
 * Opens each of five screens in turn, taps the toolbar's contact button and checks that a
 * ContactDialog was added with its class name as tag. The dialog from the last screen is then used
 * to press call and e-mail, after apps for dialing and mailto links are registered. The test
 * checks the intents that these presses start.
 */
package ergo.feature.dialog;

import static ergo.MainThread.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.zalnenia.app.R;

import ergo.AppTestBase;
import ergo.TestKit;
import ergo.app.Settings;
import ergo.feature.loginsettings.LoginSettingsActivity;
import ergo.feature.main.AlarmActivity;
import ergo.feature.pin.PinActivity;
import ergo.feature.scan.ScanActivity;
import ergo.feature.web.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The toolbar's contact button on the web, PIN, scan, reminder and login-settings screens
 * opens the contact dialog, which dials or writes to the insurer.
 */
public class ContactDialogJobTest extends AppTestBase {

    @Test
    public void toolbarContactOpensDialogThatDialsAndWrites() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Settings.getInstance().setLanguage("lv");
        // Each screen's intent is built either directly or by the screen's own factory; the web
        // screen needs a URL extra.
        Intent[] screens = {
                new Intent(app, WebActivity.class).putExtra(WebActivity.EXTRA_URL, "https://mobapp.insurer.example/lv/faq"),
                PinActivity.newEnterModeIntent(app),
                ScanActivity.newIntent(app),
                new Intent(app, AlarmActivity.class),
                LoginSettingsActivity.newIntent(app)
        };
        DialogFragment contact = null;
        for (Intent screen : screens) {
            // The activity class is read back from the intent's component, so one loop can build
            // every screen.
            Class<? extends Activity> type = Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class);
            AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(type, screen).setup().get();
            click(activity.findViewById(R.id.p_toolbar_web_contact));
            contact = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(ContactDialog.class.getName());
            // The short class name in the message tells which screen lacked the dialog.
            assertNotNull(screen.getComponent().getShortClassName(), contact);
        }

        // Registers apps that handle dial and mailto intents, so the intents the buttons start
        // have a target.
        TestKit.installApp(Intent.ACTION_DIAL, "tel");
        TestKit.installApp(Intent.ACTION_SENDTO, "mailto");
        contact.getDialog().findViewById(R.id.dlg_contact_button_call).performClick();
        // The intent is read from the activity that hosts the dialog, since that activity starts
        // it.
        Intent dial = shadowOf(contact.requireActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + app.getString(R.string.contact_phone), dial.getDataString());
        contact.getDialog().findViewById(R.id.dlg_contact_button_email).performClick();
        assertEquals("mailto:" + app.getString(R.string.contact_email), shadowOf(contact.requireActivity()).getNextStartedActivity().getDataString());
    }
}
