/*
 * Drives a WebActivity under Robolectric and calls its WebView's chrome and view clients directly,
 * as a page would, through the view's shadow. open() builds the activity with a URL, basic-auth
 * credentials and the bank-link flag. The first test runs JS alert and confirm dialogs through
 * answer(), then checks the error view and reload, basic auth, external links and back navigation.
 * The second opens a session at the ApiStandIn rule, taps logout and waits for the restart of
 * MainActivity. Settings is a singleton the activity reads, so its language, name and token are
 * set before open().
 */
package ergo.feature.web;

import static ergo.MainThread.click;
import static ergo.MainThread.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zalnenia.app.R;

import ergo.ApiStandIn;
import ergo.AppTestBase;
import ergo.MainThread;
import ergo.TestKit;
import ergo.app.Settings;
import ergo.feature.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * What WebFragment does for every page: JS dialogs, the error view, basic auth, links to
 * other apps, the name row's logout and back through the page history.
 */
public class WebPlumbingJobTest extends AppTestBase {

    /**
     * The same URL is the one loaded and the one passed to every client callback, so the first
     * assertion compares it with the shadow's last loaded URL.
     */
    private static final String PAGE = "https://mobapp.insurer.example/lv/limits";

    /**
     * Gives a live API whose sessions the logout test opens and then checks are closed.
     */
    @Rule
    public final ApiStandIn api = new ApiStandIn();

    /**
     * The username and password put here are what onReceivedHttpAuthRequest is later expected to
     * pass to proceed().
     */
    private WebActivity open() {
        Settings.getInstance().setLanguage("lv");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra(WebActivity.EXTRA_URL, PAGE)
                .putExtra(WebActivity.EXTRA_BASIC_AUTH_USERNAME, "web")
                .putExtra(WebActivity.EXTRA_BASIC_AUTH_PASSWORD, "secret")
                .putExtra(WebActivity.EXTRA_DISABLED_BANK_LINK, true);
        // setup() runs create, start and resume, so the fragment and its WebView exist when this
        // returns.
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @Test
    public void dialogsErrorViewAuthLinksAndBack() {
        WebActivity web = open();
        WebFragment fragment = WebPage.fragment(web);
        WebView view = fragment.webView;
        ShadowWebView page = shadowOf(view);
        assertEquals(PAGE, page.getLastLoadedUrl());

        // alert() is answered with OK, confirm() with Cancel.
        List<Boolean> answers = new ArrayList<>();
        // Each JsResult's callback records getResult(), so answers shows how the dialog settled
        // it.
        assertTrue(page.getWebChromeClient().onJsAlert(view, PAGE, "Saved", new JsResult(result -> answers.add(result.getResult()))));
        answer(fragment, "Saved", android.R.id.button1);
        assertEquals(List.of(true), answers);
        JsResult confirm = new JsResult(result -> answers.add(result.getResult()));
        assertTrue(page.getWebChromeClient().onJsConfirm(view, PAGE, "Delete?", confirm));
        answer(fragment, "Delete?", android.R.id.button2);
        // button2 is the negative button; the cancel is read from the result's shadow rather than
        // from answers.
        assertTrue(shadowOf(confirm).wasCancelled());

        WebViewClient client = page.getWebViewClient();
        // A host lookup failure shows the error layout; the reload button hides it and reloads
        // once, as counted by the shadow.
        client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "offline", PAGE);
        assertEquals(View.VISIBLE, fragment.errorLayout.getVisibility());
        click(web.findViewById(R.id.fr_web_button_reload));
        assertEquals(View.GONE, fragment.errorLayout.getVisibility());
        assertEquals(1, page.getReloadInvocations());

        String[] credentials = new String[2];
        // proceed() is overridden to capture what the client hands over; the host and realm
        // arguments are not checked.
        client.onReceivedHttpAuthRequest(view, new HttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                credentials[0] = username;
                credentials[1] = password;
            }
        }, "mobapp.insurer.example", "insurer");
        assertArrayEquals(new String[]{"web", "secret"}, credentials);

        // Registers a VIEW handler for tel and mailto so the links resolve; the client then claims
        // each one and starts a VIEW intent carrying it unchanged, while an https link on the
        // app's host is left to the WebView.
        TestKit.installApp(Intent.ACTION_VIEW, "tel", "mailto");
        for (String link : new String[]{"tel:+37100000000", "mailto:support@insurer.example"}) {
            assertTrue(client.shouldOverrideUrlLoading(view, link));
            Intent other = shadowOf(web).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, other.getAction());
            assertEquals(link, other.getDataString());
        }
        assertFalse(client.shouldOverrideUrlLoading(view, "https://mobapp.insurer.example/lv/policy"));

        // Back goes to the previous page first, then leaves.
        page.pushEntryToHistory(PAGE);
        page.pushEntryToHistory("https://mobapp.insurer.example/lv/policy");
        web.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(web.isFinishing());
        web.onBackPressed();
        assertTrue(web.isFinishing());
        assertTrue(shadowOf(web).getResultIntent().getBooleanExtra(WebActivity.EXTRA_FINISHED_WITHOUT_AUTHENTICATION, false));
    }

    @Test
    public void nameRowLogsOutAtTheApiAndLocallyThenRestartsMain() throws Exception {
        Settings.getInstance().setUserName("Anna Liepa");
        // The token is stored both at the API and in Settings, so logout has a real session to
        // end, which sessionLive then confirms is gone.
        String token = api.login();
        Settings.getInstance().setToken(token);
        WebActivity web = open();
        WebFragment fragment = WebPage.fragment(web);
        assertEquals(View.VISIBLE, fragment.nameLinearLayout.getVisibility());
        assertEquals("Anna Liepa", fragment.nameTextView.getText().toString());

        click(web.findViewById(R.id.partial_layout_name_button_logout));
        // Logout first asks through a dialog fragment tagged "Logout"; button1 confirms it.
        Dialog confirm = ((DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("Logout")).getDialog();
        click(confirm.findViewById(android.R.id.button1));
        // The API answers on another thread; MainActivity's start is the logout's last step.
        MainThread.until(() -> shadowOf(web).peekNextStartedActivity() != null);

        assertNull(Settings.getInstance().getUserName());
        assertFalse(TestKit.sessionLive(token));
        Intent restart = shadowOf(web).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra(MainActivity.EXTRA_PROMPT_BANK_LINK, false));
        assertTrue(web.isFinishing());
    }

    /**
     * Checks the page's message in the JS dialog and presses one of its buttons.
     */
    private static void answer(WebFragment fragment, String message, int button) {
        // Idling before lets the dialog fragment commit so the tag lookup finds it; idling after
        // runs the JsResult callback.
        idle();
        Dialog dialog = ((DialogFragment) fragment.getChildFragmentManager().findFragmentByTag(WebDialogFragment.class.getName())).getDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.findViewById(button).performClick();
        idle();
    }
}
