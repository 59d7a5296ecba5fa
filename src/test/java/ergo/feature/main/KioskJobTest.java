/*
 * Runs kiosk mode under a tablet qualifier. The first test turns kiosk mode on from settings row
 * 11, which stores the salted hash, logs out and restarts Main. It then turns kiosk mode off with
 * the same password on the bank-link web page, which restarts StartActivity in a cleared task. The
 * second test starts with kiosk mode already on and checks the following: no version or banner
 * request, no healthy button, no gallery button in the receipt dialog, and a restart after 180
 * idle seconds that deletes saved pictures. confirm finds the KioskEditDialog by its class-name
 * tag in the given fragment manager.
 */
package ergo.feature.main;

import static ergo.MainThread.click;
import static ergo.MainThread.idle;
import static ergo.TestKit.clickRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.zalnenia.app.R;

import ergo.AppTestBase;
import ergo.app.Settings;
import ergo.common.util.DigestUtil;
import ergo.feature.dialog.KioskEditDialog;
import ergo.feature.dialog.ReceiptDialog;
import ergo.feature.main.settings.SettingsFragment;
import ergo.feature.start.StartActivity;
import ergo.feature.web.WebActivity;
import ergo.feature.web.WebFragment;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Kiosk mode on a tablet: turned on in the settings and off on the bank-link page, each
 * with a logout and a restart; in kiosk mode no tokens, no gallery, no update or banner request,
 * no healthy screen, and a restart after three idle minutes that clears the files.
 */
@Config(qualifiers = "sw600dp")
public class KioskJobTest extends AppTestBase {

    @Test
    public void passwordTurnsKioskOnInSettingsAndOffOnTheBankLinkPage() {
        Settings.getInstance().setLanguage("lv");
        Settings.getInstance().setUserName("Anna Liepa");
        Settings.getInstance().setSoftLoginToken("soft-1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.ac_main_button_settings));
        // Drops earlier launches, so the next started intent read below is the restart.
        shadowOf(main).clearNextStartedActivities();

        // Row 11 is the kiosk row, shown on tablets only.
        SettingsFragment settings = (SettingsFragment) main.getSupportFragmentManager().findFragmentByTag(SettingsFragment.class.getName());
        clickRow(main.findViewById(R.id.fr_settings_recycler_view), 11);
        // The kiosk dialog belongs to the settings fragment's child manager.
        confirm(settings.getChildFragmentManager(), "kiosk1");

        String salt = Settings.getInstance().getSalt();
        // The salt is read after the dialog stored it, and the hash is SHA-512 of the password
        // followed by that salt.
        assertEquals(DigestUtil.sha512Hex("kiosk1" + salt), Settings.getInstance().getKioskModePassword());
        assertNull(Settings.getInstance().getSoftLoginToken());
        assertNull(Settings.getInstance().getUserName());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(main.isFinishing());

        // The bank-link page's switch turns it off with the same password.
        Intent bankLink = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra(WebActivity.EXTRA_URL, "https://mobapp.insurer.example/lv/banklink?logout")
                .putExtra(WebActivity.EXTRA_BANK_LINK, true)
                .putExtra(WebActivity.EXTRA_DISABLED_BANK_LINK, true);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, bankLink).setup().get();
        assertEquals(View.VISIBLE, web.findViewById(R.id.ac_web_kiosk_mode_container).getVisibility());
        click(web.findViewById(R.id.ac_web_kiosk_mode_text));
        // A hash is already stored, so the same password turns kiosk mode off here.
        confirm(web.getSupportFragmentManager(), "kiosk1");

        assertNull(Settings.getInstance().getKioskModePassword());
        restart = shadowOf(web).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), restart.getComponent().getClassName());
        // The restart clears the task, so no earlier screen stays behind it.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void kioskModeWithholdsTokensAndGalleryAndRestartsAfterThreeIdleMinutes() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Settings.getInstance().setLanguage("lv");
        // With salt "salt", the hash of "kiosk1salt" matches the password "kiosk1" plus the salt,
        // so kiosk mode is on before Main is built.
        Settings.getInstance().setSalt("salt");
        Settings.getInstance().setKioskModePassword(DigestUtil.sha512Hex("kiosk1salt"));
        Settings.getInstance().setToken("token-1");
        Settings.getInstance().setUserName("Anna Liepa");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(main.versionRequest);
        assertNull(main.bannerRequest);
        assertEquals(View.GONE, main.findViewById(R.id.ac_main_button_healthy).getVisibility());

        click(main.findViewById(R.id.fr_submit_button_claim));
        Intent claim = shadowOf(main).getNextStartedActivity();
        assertEquals("https://mobapp.insurer.example/lv/submit", claim.getStringExtra(WebActivity.EXTRA_URL));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, claim).setup().get();
        // Opens the receipt dialog that offers camera and gallery.
        web.showPhotoChooseDialog();
        idle();
        DialogFragment receipt = (DialogFragment) web.getSupportFragmentManager().findFragmentByTag(ReceiptDialog.class.getName());
        assertEquals(View.GONE, receipt.getDialog().findViewById(R.id.dlg_receipt_button_gallery).getVisibility());
        assertEquals(View.VISIBLE, receipt.getDialog().findViewById(R.id.dlg_receipt_button_camera).getVisibility());

        // One file in the web fragment's default directory and one in the external pictures
        // directory. Both should be gone after the restart.
        File picked = new File(WebFragment.getDefaultDir(app), "claim.jpg");
        File photo = new File(app.getExternalFilesDirs(Environment.DIRECTORY_PICTURES)[0], "photo.jpg");
        // createNewFile returns false when a file already exists, so a leftover file from earlier
        // fails the test here.
        assertTrue(picked.createNewFile() && photo.createNewFile());
        long now = SystemClock.uptimeMillis();
        // A touch starts the idle count from this moment.
        main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(main).clearNextStartedActivities();

        // 170 seconds pass without a restart; ten more reach 180 seconds, three minutes, and the
        // restart is expected then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(170));
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(picked.exists());
        assertFalse(photo.exists());
    }

    /**
     * Types the password into the kiosk dialog and confirms it.
     */
    private static void confirm(FragmentManager manager, String password) {
        // Lets the dialog fragment commit before it is looked up by tag.
        idle();
        KioskEditDialog dialog = (KioskEditDialog) manager.findFragmentByTag(KioskEditDialog.class.getName());
        dialog.getEditText().setText(password);
        dialog.getDialog().findViewById(android.R.id.button1).performClick();
        idle();
    }
}
