package ergo.feature.web;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnenia.app.R;

import ergo.MainThread;
import ergo.app.Settings;
import ergo.feature.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * Plays the page's part: the bridge WebFragment registers as "Android", and what the app loaded
 * into and evaluated in its WebView. Also the user's taps that several web tests share.
 */
final class WebPage {

    private WebPage() {
    }

    /**
     * Main as Start opens it, in lv.
     */
    static ActivityController<MainActivity> startMain() {
        Settings.getInstance().setLanguage("lv");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra(MainActivity.EXTRA_PROMPT_BANK_LINK, true);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    static WebFragment fragment(WebActivity activity) {
        return (WebFragment) activity.getSupportFragmentManager().findFragmentByTag(WebFragment.class.getName());
    }

    static ShadowWebView webView(WebActivity activity) {
        return shadowOf(fragment(activity).webView);
    }

    /**
     * The bridge; each call's work is posted, so the main looper is idled after it.
     */
    static WebFragment.Bridge bridge(WebActivity activity) {
        return (WebFragment.Bridge) webView(activity).getJavascriptInterface("Android");
    }

    static String lastJs(WebActivity activity) {
        MainThread.idle();
        return webView(activity).getLastEvaluatedJavascript();
    }

    /**
     * Types a PIN on PinActivity's keypad.
     */
    static void typePin(Activity pin, String digits) {
        for (char digit : digits.toCharArray()) {
            int id = pin.getResources().getIdentifier("ac_pin_button_keyboard_" + digit, "id", pin.getPackageName());
            MainThread.click(pin.findViewById(id));
        }
    }

    /**
     * Waits until the snackbar shown last says this (a snackbar still up from an earlier test
     * has to leave first).
     */
    static void assertSnackbar(Activity activity, String text) {
        MainThread.until(() -> text.equals(snackbar(activity.findViewById(android.R.id.content))));
    }

    private static String snackbar(View view) {
        String text = null;
        if (view.getId() == R.id.snackbar_text) {
            text = ((TextView) view).getText().toString();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = snackbar(((ViewGroup) view).getChildAt(i));
                text = child != null ? child : text;
            }
        }
        return text;
    }
}
