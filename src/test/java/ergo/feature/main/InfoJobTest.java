/*
 * Checks the update prompt and the banner that Main opens in InfoActivity. Answers come from JSON
 * that the ApiStandIn rule is given through write. awaitInfo polls Main's launched intents until
 * one targets InfoActivity and then builds that activity. text reads a TextView's string. The
 * @Before method logs in a Latvian user so that Main makes its requests.
 */
package ergo.feature.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnenia.app.R;

import ergo.ApiStandIn;
import ergo.AppTestBase;
import ergo.MainThread;
import ergo.app.Settings;
import ergo.feature.start.InfoActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The update prompt and the banner, from the API stand-in's answers to Main.
 */
public class InfoJobTest extends AppTestBase {

    /**
     * A fresh rule instance is created for each test, so each test writes its own answers.
     */
    @Rule
    public final ApiStandIn api = new ApiStandIn();

    @Before
    public void loggedIn() {
        Settings.getInstance().setLanguage("lv");
        Settings.getInstance().setUserName("Anna Liepa");
    }

    private static InfoActivity awaitInfo(Activity main) {
        // A one-element array gives the lambda a slot it can write to, since captured locals must
        // be effectively final.
        Intent[] info = new Intent[1];
        MainThread.until(() -> {
            // Each poll takes one intent off the queue, so launches of other activities are
            // dropped until InfoActivity appears.
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(InfoActivity.class.getName())) {
                info[0] = next;
            }
            return info[0] != null;
        });
        return Robolectric.buildActivity(InfoActivity.class, info[0]).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void newerVersionPromptsOnceADayAndNeverInKiosk() throws Exception {
        // Code 100 counts as newer than the installed app here, since the prompt shows the Latvian
        // description.
        api.write("version.json", "{\"code\": 100, \"description\": {\"lv\": \"Jauna versija\", \"en\": \"New version\"}}");
        InfoActivity info = awaitInfo(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals("Jauna versija", text(info, R.id.ac_info_text_subtitle));
        assertEquals("Update", text(info, R.id.ac_info_button_action));

        // A store app is registered to resolve the market intent, so the Update click has
        // somewhere to go; the started intent's data is then compared with this URI.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zalnenia.app"));
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = "com.android.vending";
        storeApp.activityInfo.name = "Store";
        shadowOf(info.getPackageManager()).addResolveInfoForIntent(store, storeApp);
        MainThread.click(info.findViewById(R.id.ac_info_button_action));
        assertEquals(store.getData(), shadowOf(info).getNextStartedActivity().getData());

        // Later closes the prompt and marks it as shown, so a Main built the same day makes no
        // version request.
        MainThread.click(info.findViewById(R.id.ac_info_button_later));
        assertTrue(info.isFinishing());
        assertFalse(Settings.getInstance().showVersionUpdate());
        MainActivity sameDay = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(sameDay.versionRequest);

        // Resetting the timestamp removes the same-day block; the tablet qualifier and a stored
        // kiosk hash then show that kiosk mode alone still suppresses the request.
        Settings.getInstance().setVersionTimestamp(0);
        RuntimeEnvironment.setQualifiers("+sw600dp");
        Settings.getInstance().setKioskModePassword("kiosk-hash");
        MainActivity kiosk = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(kiosk.versionRequest);
    }

    @Test
    public void newBannerShowsLocalizedTitleTextAndImage() throws Exception {
        // The banner timestamp is later than the stored 1700000000, so the banner counts as new.
        // Latvian supplies the image, title and description.
        api.write("banner.json", "{\"showBanner\": true, \"timestamp\": 1765929600, \"banners\": {\"lv\": \"banner.png\"},"
                + " \"title\": {\"lv\": \"Virsraksts\", \"en\": \"Title\"}, \"description\": {\"lv\": \"Teksts\"}}");
        Settings.getInstance().setBannerTimestamp(1700000000L);
        InfoActivity info = awaitInfo(Robolectric.buildActivity(MainActivity.class).setup().get());

        assertEquals("Virsraksts", text(info, R.id.ac_info_text_title));
        assertEquals("Teksts", text(info, R.id.ac_info_text_subtitle));
        // A banner offers no Later button; only the action closes it.
        assertEquals(View.INVISIBLE, info.findViewById(R.id.ac_info_button_later).getVisibility());
        ImageView image = info.findViewById(R.id.ac_info_image_banner);
        // The image arrives asynchronously, so the test waits for a drawable.
        MainThread.until(() -> image.getDrawable() != null);

        MainThread.click(info.findViewById(R.id.ac_info_button_action));
        assertTrue(info.isFinishing());
        // The action stores the banner's timestamp, so this banner is no longer newer than the
        // saved one.
        assertEquals(1765929600L, Settings.getInstance().getBannerTimestamp());
    }
}
