/*
 * Splash screen that waits 1.5 seconds while in the foreground and then opens MainActivity, asking
 * it to prompt for the bank link. Before leaving, it logs out when there is no soft login token
 * and stores "lv" as the language if none is set.
 */
package ergo.feature.start;

import android.content.Intent;
import android.text.TextUtils;

import com.zalnenia.app.R;

import ergo.app.App;
import ergo.app.Settings;
import ergo.common.base.BaseActivity;
import ergo.feature.main.MainActivity;

public class StartActivity extends BaseActivity implements Runnable {

    @Override
    public int getContentView() {
        return R.layout.activity_start;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause cancels the pending run, so leaving the screen early never opens main, and each
        // return restarts the full 1500 ms wait.
        postDelayed(this, 1500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        removeCallbacks(this);
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(Settings.getInstance().getSoftLoginToken())) {
            // With no soft login token, the logout has to complete before the next step; the
            // language default and navigation run only in its callback.
            App.logout(this, result -> {
                setDefaultLanguage();
                openMain();
            });
        } else {
            setDefaultLanguage();
            openMain();
        }
    }

    private void setDefaultLanguage() {
        if (TextUtils.isEmpty(Settings.getInstance().getLanguage())) {
            // A language that is already saved is never overwritten; only an empty one gets the
            // default.
            Settings.getInstance().setLanguage("lv");
        }
    }

    private void openMain() {
        final Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(MainActivity.EXTRA_PROMPT_BANK_LINK, true);
        startActivity(intent);

        finish();
        overridePendingTransition(0, 0);
    }
}
