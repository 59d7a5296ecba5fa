/*
 * Base for the app's activities. It applies the saved language to the context and binds views and
 * saved state, and on each resume it may send the user to a bank-link login page in WebActivity,
 * closing the task when that page returns without a login. In kiosk mode each user interaction
 * restarts a once-per-second check that clears files and restarts from StartActivity after three
 * minutes of inactivity. One Handler, created in onCreate and emptied in onDestroy, carries these
 * checks and all posted work. It also offers snackbars, keyboard control and a single loader
 * dialog.
 */
package ergo.common.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalnenia.app.R;
import com.google.android.material.snackbar.Snackbar;

import ergo.app.App;
import ergo.app.Config;
import ergo.app.LocaleContextWrapper;
import ergo.app.SecurityConfig;
import ergo.app.Settings;
import ergo.feature.dialog.LoaderDialog;
import ergo.feature.main.MainActivity;
import ergo.feature.start.StartActivity;
import ergo.feature.web.WebActivity;
import ergo.usecase.LogoutUseCase;

import icepick.Icepick;

/**
 * Implements Runnable so that the activity itself is the kiosk inactivity check posted on its
 * handler.
 */
public abstract class BaseActivity extends AppCompatActivity implements Runnable {

    /**
     * This fragment tag lets showLoaderDialog detect a loader that is already shown and lets
     * dismissLoaderDialog find it.
     */
    private static final String TAG_DIALOG_LOADER = "LoaderDialog";
    protected App app;
    private Handler handler;
    private Unbinder unbinder;
    private LogoutUseCase logoutUseCase;

    static {
        // Runs once, when the class loads and before any subclass inflates a layout, to turn on
        // AppCompat's vector drawable support for resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Layout resource inflated in onCreate; ButterKnife binds views right after it is set.
     */
    public abstract int getContentView();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the stored language so resources resolve in that locale.
        // This runs once per activity instance, so a language change only reaches activities
        // created afterwards.
        String language = Settings.getInstance().getLanguage();
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase, language));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RC_WEB is the request code used in openBankLink; other results are ignored.
        if (requestCode == WebActivity.RC_WEB && data != null) {
            // Only replies from a bank-link WebActivity are handled.
            if (data.getBooleanExtra(WebActivity.EXTRA_BANK_LINK, false)) {
                String token = Settings.getInstance().getSoftLoginToken();
                boolean finishedWithoutAuthorization = data.getBooleanExtra(WebActivity.EXTRA_FINISHED_WITHOUT_AUTHENTICATION, false);
                boolean skippedSoftLogin = data.getBooleanExtra(WebActivity.EXTRA_SKIPPED_SOFT_LOGIN, false);
                boolean didAuthorize = data.getBooleanExtra(WebActivity.EXTRA_DID_AUTHORIZE, false);
                boolean softLoginTokenExists = !TextUtils.isEmpty(token);

                // Finish when the page ended without authentication, or when it closed with no
                // soft-login token saved, no skip and no authorization. For example, an empty
                // token with skipped and authorized both false finishes, while any one of those
                // set, without finishedWithoutAuthorization, keeps the task.
                boolean shouldFinish = (!softLoginTokenExists && !skippedSoftLogin && !didAuthorize) || finishedWithoutAuthorization;
                if (!shouldFinish) return;
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity, not just this screen.
                finishAffinity();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Icepick restores saved fields before the layout and bindings are set up, so subclasses
        // see restored values after calling super.onCreate.
        Icepick.restoreInstanceState(this, savedInstanceState);
        setContentView(getContentView());
        // Runs after setContentView because it looks up the content view.
        setStatusBarColor();
        // The unbinder returned here releases the bindings in onDestroy.
        unbinder = ButterKnife.bind(this);
        // Created on the main thread, so posted work and kiosk checks run on its looper.
        handler = new Handler();
        app = (App) getApplicationContext();
        logoutUseCase = new LogoutUseCase();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reapplies the task label, icon and color, then checks whether the bank-link
        // login must be opened.
        setTaskDescription();
        askForLogin();
        // Paired with SecurityConfig.setSecureFlag in onPause.
        SecurityConfig.clearSecureFlag(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any logout request still in flight and drops all pending handler work, including
        // the kiosk check, so none of it runs after the activity is destroyed.
        logoutUseCase.cancelLogoutRequest();
        handler.removeCallbacksAndMessages(null);
        unbinder.unbind();
    }

    @Override
    protected void onPause() {
        SecurityConfig.setSecureFlag(this);
        super.onPause();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Outside kiosk mode interactions are not tracked. Each interaction records the time and
        // replaces any pending check with one due a second later, so at most one check is queued
        // by this path.
        if (Config.isKioskModeEnabled(this)) {
            Settings.getInstance().setLastInteractionTime(SystemClock.elapsedRealtime());
            handler.removeCallbacks(this);
            handler.postDelayed(this, 1000);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    /**
     * Queued on the activity's handler behind any work already waiting; usable only between
     * onCreate and onDestroy.
     */
    public void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    public void postDelayed(Runnable runnable, long miliseconds) {
        handler.postDelayed(runnable, miliseconds);
    }

    public void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    private void setTaskDescription() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager.TaskDescription taskDesc = new ActivityManager.TaskDescription(getString(R.string.app_name),
                    BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher),
                    ContextCompat.getColor(this, R.color.red));
            setTaskDescription(taskDesc);
        }
    }

    private void setStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Marshmallow on, the status bar is white with the light-status-bar flag for dark
            // icons; on Lollipop, which has no such flag, the bar is dark red instead.
            View decor = findViewById(android.R.id.content);
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.red_dark));
        }
    }

    public void showSnackbar(int stringResId) {
        showSnackbar(getString(stringResId));
    }

    public void showSnackbar(CharSequence message) {
        showSnackbar(findViewById(android.R.id.content), message);
    }

    public void showSnackbar(View view, int stringResId) {
        showSnackbar(view, getString(stringResId));
    }

    public void showSnackbar(View view, CharSequence message) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        // Reaches into the Snackbar's own text view to apply the app font and allow up to five
        // lines.
        TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setTypeface(ResourcesCompat.getFont(this, R.font.fs_me_pro_regular));
        tv.setMaxLines(5);
        snackbar.show();
    }

    /**
     * Walks up the context chain to the hosting {@link Activity} and calls
     * {@link Activity#onUserInteraction()} on it.
     * This method is used by dialogs which can be shown on top of an activity.
     */
    public static void triggerUserInteraction(Context context) {
        while (context instanceof ContextWrapper) {
            // Activity extends ContextWrapper
            if (context instanceof Activity) {
                break;
            }

            // Steps through nested wrappers, such as a dialog's themed context, until an Activity
            // or a plain context is reached; if no Activity is found, nothing is triggered.
            context = ((ContextWrapper) context).getBaseContext();
        }

        if (context instanceof Activity) {
            ((Activity) context).onUserInteraction();
        }
    }

    @Override
    public void run() {
        // If kiosk mode was switched off in the meantime, the check ends without rescheduling
        // itself.
        if (Config.isKioskModeEnabled(this)) {
            long lastTimeClickMillis = Settings.getInstance().getLastInteractionTime();
            // Three minutes is 180000 ms of elapsedRealtime since the last recorded interaction.
            // With the last one at 10000, a now of 190000 triggers the reset, while 189999
            // schedules another check in one second.
            if (SystemClock.elapsedRealtime() - lastTimeClickMillis >= 3 * 60_000) {
                // Refreshes the shared last-interaction time in Settings before the reset, so the
                // restarted screens begin a fresh three-minute window.
                onUserInteraction();
                Config.clearFiles(this);
                Intent intent = new Intent(this, StartActivity.class);
                // NEW_TASK together with CLEAR_TASK removes the task's existing activities and
                // starts StartActivity as its only one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    }

    protected void showKeyboard(View view) {
        // Runs on a later handler turn rather than at once; a null view or an unavailable input
        // service makes it do nothing.
        handler.post(() -> {
            InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (mgr == null || view == null) return;
            mgr.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        });
    }

    protected void hideKeyboard() {
        handler.post(() -> {
            InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The focused view is read when the posted task runs, not when hideKeyboard is called.
            View view = getCurrentFocus();
            if (view == null || mgr == null) return;

            mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
        });
    }

    private void askForLogin() {
        // Any of three triggers opens the bank link: a launch with nobody logged in, a return
        // after reset with soft-login data stored, or the explicit prompt extra. The prompt extra
        // is cleared first so a later resume does not open the page again.
        if (canOpenBankLinkFromAppResume() || canOpenSoftLogin() || promptBankLink()) {
            resetExtras();
            openBankLink();
        }
    }

    private boolean promptBankLink() {
        return getIntent().getBooleanExtra(MainActivity.EXTRA_PROMPT_BANK_LINK, false);
    }

    private boolean canOpenBankLinkFromAppResume() {
        App app = (App) getApplicationContext();
        // Skipped when no language has been chosen yet, on StartActivity, while a WebActivity is
        // in the stack, or when this activity was started with the bank link disabled.
        boolean handle =
                !TextUtils.isEmpty(Settings.getInstance().getLanguage()) &&
                        !StartActivity.class.isInstance(this) &&
                        !app.isInStack(WebActivity.class) &&
                        !isBankLinkDisabled();

        if (!handle) return false;

        // Goes on only when the app's start count is exactly one; any other count means the page
        // is not offered here.
        if (app.getStartActivityCount() != 1) return false;

        String softLoginToken = Settings.getInstance().getSoftLoginToken();
        String userName = Settings.getInstance().getUserName();

        // Logged in means either a soft-login token or a user name is stored, so the page opens
        // only when both are empty.
        boolean isUserLoggedIn = !TextUtils.isEmpty(softLoginToken) || !TextUtils.isEmpty(userName);

        return !isUserLoggedIn;
    }

    private boolean canOpenSoftLogin() {
        App app = (App) getApplicationContext();
        // Requires app.didBecameActiveAndReset() to be true before the same guards as the resume
        // case are checked.
        boolean didBecomeActiveAndReset = app.didBecameActiveAndReset();

        if (!didBecomeActiveAndReset) return false;

        boolean handle =
                !TextUtils.isEmpty(Settings.getInstance().getLanguage()) &&
                        !StartActivity.class.isInstance(this) &&
                        !app.isInStack(WebActivity.class) &&
                        !isBankLinkDisabled();

        if (!handle) return false;

        String softLoginToken = Settings.getInstance().getSoftLoginToken();
        String userName = Settings.getInstance().getUserName();

        // Unlike the resume case, this needs both a soft-login token and a user name to be stored.
        return !TextUtils.isEmpty(softLoginToken) && !TextUtils.isEmpty(userName);
    }

    private void openBankLink() {
        String language = Settings.getInstance().getLanguage();
        // Without a language no bank-link URL is built and nothing opens.
        if (TextUtils.isEmpty(language)) return;
        String url = Config.getBankLink(language, Settings.getInstance().getSoftLoginToken(), Settings.getInstance().getToken());
        Intent intent = new Intent(this, WebActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(WebActivity.EXTRA_URL, url);
        intent.putExtra(WebActivity.EXTRA_BASIC_AUTH_USERNAME, "");
        intent.putExtra(WebActivity.EXTRA_BASIC_AUTH_PASSWORD, "");
        // isBankLinkDisabled reads this flag, so a WebActivity that extends this class will not
        // open a second bank link on its own resume. EXTRA_BANK_LINK is the key onActivityResult
        // checks in the returned data.
        intent.putExtra(WebActivity.EXTRA_DISABLED_BANK_LINK, true);
        intent.putExtra(WebActivity.EXTRA_BANK_LINK, true);
        // RC_WEB is the request code that onActivityResult matches to handle the reply.
        startActivityForResult(intent, WebActivity.RC_WEB);
    }

    private boolean isBankLinkDisabled() {
        Intent intent = getIntent();
        if (intent == null) return false;
        return intent.getBooleanExtra(WebActivity.EXTRA_DISABLED_BANK_LINK, false);
    }

    private void resetExtras() {
        Intent intent = getIntent();
        if (intent == null) return;
        // Overwrites the extra on the stored intent, so promptBankLink returns false on later
        // resumes of this instance.
        intent.putExtra(MainActivity.EXTRA_PROMPT_BANK_LINK, false);
    }

    public void showLoaderDialog() {
        FragmentManager manager = getSupportFragmentManager();
        // Showing a DialogFragment after state is saved throws, so the call is skipped then. A
        // loader that is already shown under the same tag is kept rather than stacked.
        if (manager.isStateSaved()) return;
        if (manager.findFragmentByTag(TAG_DIALOG_LOADER) != null) return;
        new LoaderDialog().show(manager, TAG_DIALOG_LOADER);
    }

    public void dismissLoaderDialog() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_DIALOG_LOADER);
        if (fragment instanceof LoaderDialog) {
            LoaderDialog loaderDialog = (LoaderDialog) fragment;
            // Allowing state loss lets dismissal work even after onSaveInstanceState, unlike show;
            // if no loader is shown, nothing happens.
            loaderDialog.dismissAllowingStateLoss();
        }
    }


}
