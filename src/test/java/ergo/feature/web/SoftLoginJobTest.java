/*
 * Covers soft login: the PIN and fingerprint set-up that follows a bank-link login, and the PIN or
 * fingerprint check when a user with a stored soft-login token returns. Tests build Main and
 * WebActivity, call the page's Bridge, answer PinActivity and the fingerprint dialog through
 * Robolectric shadows, and pass activity results back with receiveResult. The page's reaction is
 * read from the last JavaScript evaluated in the WebView. The api rule supplies a session whose
 * end the lockout test checks with TestKit.sessionLive, and returnToApp builds the shared
 * returning-user state.
 */
package ergo.feature.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zalnenia.app.R;

import ergo.ApiStandIn;
import ergo.AppTestBase;
import ergo.MainThread;
import ergo.TestKit;
import ergo.app.Settings;
import ergo.common.security.signatureprocessor.KeyStoreSignatureProcessor;
import ergo.feature.dialog.fingerprint.FingerprintDialog;
import ergo.feature.main.MainActivity;
import ergo.feature.pin.PinActivity;

import java.time.Duration;

import host.AndroidKeyStoreStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The soft login set up after a login, and used on return to the app.
 */
public class SoftLoginJobTest extends AppTestBase {

    @Rule
    public final ApiStandIn api = new ApiStandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    /** A device with a fingerprint reader, an enrolled finger and a secure lock screen. */
    private ShadowFingerprintManager fingerprintDevice() {
        // Enrolls a finger first, then returns the shadow of the same FingerprintManager the app
        // gets, so a test can fire authenticationSucceeds on it.
        TestKit.enrollFingerprint();
        return Shadow.extract(app.getSystemService(FingerprintManager.class));
    }

    private static Dialog fingerprintDialog(WebActivity web) {
        MainThread.idle();
        // FingerprintDialog lives in WebFragment's child fragment manager, not the activity's,
        // tagged with its class name; idling first lets the posted bridge call show it.
        DialogFragment dialog = (DialogFragment) WebPage.fragment(web).getChildFragmentManager()
                .findFragmentByTag(FingerprintDialog.class.getName());
        return dialog.getDialog();
    }

    private static String title(Activity pin) {
        return ((TextView) pin.findViewById(R.id.ac_pin_text_view_title)).getText().toString();
    }

    @Test
    public void pinCreateThenFingerprintGivesPageTheSoftLoginToken() {
        ShadowFingerprintManager fingerprint = fingerprintDevice();
        ActivityController<MainActivity> main = WebPage.startMain();
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                shadowOf(main.get()).getNextStartedActivityForResult().intent).setup().get();
        WebPage.bridge(web).authorize("tok-1", "Anna Liepa", "P-7", false, false, false);
        MainThread.idle();

        IntentForResult request = shadowOf(web).getNextStartedActivityForResult();
        PinActivity pin = Robolectric.buildActivity(PinActivity.class, request.intent).setup().get();
        assertEquals("Create a PIN", title(pin));
        // Same-digit PINs and ascending or descending runs are rejected with a snackbar, and the
        // title stays on creation.
        for (String weak : new String[]{"5555", "3456", "6543"}) {
            WebPage.typePin(pin, weak);
            WebPage.assertSnackbar(pin, "This PIN is too easy to guess. Choose another.");
            assertEquals("Create a PIN", title(pin));
        }
        WebPage.typePin(pin, "1357");
        assertEquals("Repeat the PIN", title(pin));
        // A mismatched repeat keeps the repeat step instead of going back to creation.
        WebPage.typePin(pin, "1358");
        WebPage.assertSnackbar(pin, "Wrong PIN.");
        assertEquals("Repeat the PIN", title(pin));
        WebPage.typePin(pin, "1357");
        assertTrue(pin.isFinishing());
        String token = Settings.getInstance().getSoftLoginToken();
        // The soft-login token is stored once the repeat matches; this test expects exactly 62
        // characters.
        assertEquals(62, token.length());
        assertNotNull(Settings.getInstance().getSoftLoginPin());

        shadowOf(web).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(pin).getResultIntent());
        Dialog dialog = fingerprintDialog(web);
        // At set-up the dialog offers the PIN as an alternative; choosing fingerprint and a
        // successful scan turn fingerprint use on and hand the token to the page.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dlg_fingerprint_button_use_pin).getVisibility());
        MainThread.click(dialog.findViewById(R.id.dlg_fingerprint_button_use_fingerprint));
        fingerprint.authenticationSucceeds();

        assertEquals("setSoftLoginToken(\"" + token + "\")", WebPage.lastJs(web));
        assertTrue(Settings.getInstance().isSoftLoginFingerprintEnabled());
    }

    /** A user who set up the PIN 1357 earlier and comes back to the app. */
    private WebActivity returnToApp() {
        Settings settings = Settings.getInstance();
        settings.setLanguage("lv");
        settings.setUserName("Anna Liepa");
        settings.setSoftLoginToken("soft-1");
        // The test stores the PIN as a KeyStoreSignatureProcessor signature of 1357, which
        // PinActivity then accepts as the right PIN.
        settings.setSoftLoginPin(new KeyStoreSignatureProcessor(app, false).sign("1357"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Stopping Main, letting 6 s of virtual time pass and restarting makes Main ask for the
        // bank link again, with the soft-login token added to the URL.
        main.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Drops anything Main started before going to the background, so the next request read is
        // the one made on return.
        shadowOf(main.get()).clearNextStartedActivities();
        main.restart().resume();

        Intent bankLink = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        assertEquals("https://mobapp.insurer.example/lv/banklink?logout&login_token=soft-1", bankLink.getStringExtra(WebActivity.EXTRA_URL));
        return Robolectric.buildActivity(WebActivity.class, bankLink).setup().get();
    }

    @Test
    public void pinOnReturnAndThreeWrongOnesLogOut() throws Exception {
        WebActivity web = returnToApp();
        WebPage.bridge(web).softLogin();
        MainThread.idle();
        IntentForResult request = shadowOf(web).getNextStartedActivityForResult();
        PinActivity pin = Robolectric.buildActivity(PinActivity.class, request.intent).setup().get();
        assertEquals("Enter PIN", title(pin));
        // 0000 and 0001 are two wrong tries; the right PIN on the third try still succeeds, and
        // the page receives softLogin with the stored token.
        WebPage.typePin(pin, "0000");
        WebPage.typePin(pin, "0001");
        WebPage.assertSnackbar(pin, "Wrong PIN.");
        WebPage.typePin(pin, "1357");
        shadowOf(web).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(pin).getResultIntent());
        assertEquals("softLogin(\"soft-1\")", WebPage.lastJs(web));

        // Two wrong PINs above kept the user; three in a row log out, at the API too.
        String session = api.login();
        Settings.getInstance().setToken(session);
        WebPage.bridge(web).softLogin();
        MainThread.idle();
        request = shadowOf(web).getNextStartedActivityForResult();
        ActivityController<PinActivity> pinScreen = Robolectric.buildActivity(PinActivity.class, request.intent).setup();
        WebPage.typePin(pinScreen.get(), "2222");
        WebPage.typePin(pinScreen.get(), "3333");
        // Turning the phone after two wrong PINs keeps the count.
        PinActivity locked = pinScreen.recreate().get();
        WebPage.typePin(locked, "4444");
        // The lockout shows a dialog tagged maxPinEnterCountExceededMessage and clears the
        // soft-login token and user name.
        MainThread.until(() -> locked.getSupportFragmentManager().findFragmentByTag("maxPinEnterCountExceededMessage") != null);
        assertNull(Settings.getInstance().getSoftLoginToken());
        assertNull(Settings.getInstance().getUserName());
        assertFalse(TestKit.sessionLive(session));

        Dialog dialog = ((DialogFragment) locked.getSupportFragmentManager().findFragmentByTag("maxPinEnterCountExceededMessage")).getDialog();
        assertTrue(dialog.isShowing());
        MainThread.click(((androidx.appcompat.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE));
        // Confirming the dialog and returning RESULT_CANCELED makes the page reload the bank-link
        // URL with only the logout flag.
        shadowOf(web).receiveResult(request.intent, Activity.RESULT_CANCELED, shadowOf(locked).getResultIntent());
        assertEquals("https://mobapp.insurer.example/lv/banklink?logout", WebPage.webView(web).getLastLoadedUrl());
    }

    @Test
    public void fingerprintOnReturnWithEnterPinAndCancel() {
        ShadowFingerprintManager fingerprint = fingerprintDevice();
        // With fingerprint enabled, softLogin opens the fingerprint dialog.
        Settings.getInstance().setSoftLoginFingerprintEnabled(true);
        WebActivity web = returnToApp();
        WebPage.bridge(web).softLogin();
        Dialog dialog = fingerprintDialog(web);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dlg_fingerprint_button_enter_pin).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dlg_fingerprint_button_cancel).getVisibility());
        fingerprint.authenticationSucceeds();
        assertEquals("softLogin(\"soft-1\")", WebPage.lastJs(web));

        WebPage.bridge(web).softLogin();
        // Enter PIN in the dialog falls back to PinActivity.
        MainThread.click(fingerprintDialog(web).findViewById(R.id.dlg_fingerprint_button_enter_pin));
        MainThread.idle();
        assertEquals(PinActivity.class.getName(), shadowOf(web).getNextStartedActivityForResult().intent.getComponent().getClassName());

        WebPage.bridge(web).softLogin();
        // Cancel sets EXTRA_SKIPPED_SOFT_LOGIN to true on WebActivity's result intent.
        MainThread.click(fingerprintDialog(web).findViewById(R.id.dlg_fingerprint_button_cancel));
        MainThread.idle();
        assertTrue(shadowOf(web).getResultIntent().getBooleanExtra(WebActivity.EXTRA_SKIPPED_SOFT_LOGIN, false));

        // A finger enrolled since makes the signing key unusable: the scan reports an error.
        AndroidKeyStoreStandIn.enrollNewFingerprint();
        WebPage.bridge(web).softLogin();
        // The dialog is looked up only so the main looper is idled; the error shows as a toast.
        fingerprintDialog(web);
        assertNotNull(ShadowToast.getLatestToast());
    }
}
