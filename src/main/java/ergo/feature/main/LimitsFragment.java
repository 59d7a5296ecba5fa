/*
 * Fades in an icon, title and button, and opens the limits web page in WebActivity for a result.
 * The URL is built from the stored language and, outside kiosk mode, the soft-login token and the
 * session token. Each time the fragment resumes, a deferred check leaves the screen through back
 * navigation if Config reports limits disabled. restart() reopens the page.
 */
package ergo.feature.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindViews;
import butterknife.OnClick;

import com.zalnenia.app.R;

import ergo.app.Config;
import ergo.app.Settings;
import ergo.feature.web.WebActivity;

import java.util.List;

public class LimitsFragment extends MainFragment {

    @BindViews({R.id.fr_limits_layout_icon, R.id.fr_limits_text_title, R.id.fr_limits_button_see})
    List<View> views;

    public static LimitsFragment newInstance() {
        Bundle args = new Bundle();
        LimitsFragment fragment = new LimitsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Animates the three views listed in @BindViews.
        startAlphaAnimations(views, 150, 750);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check runs after onResume returns rather than inside it. Back navigation then
        // removes this screen whenever limits are turned off, even though the screen was already
        // open.
        post(() -> {
            if (!Config.isLimitsEnabled()) {
                requireActivity().onBackPressed();
            }
        });
    }

    @OnClick(R.id.fr_limits_button_see)
    void onSeeClick() {
        openWeb();
    }

    private void openWeb() {
        boolean isKioskMode = Config.isKioskModeEnabled(getContext());
        String softToken = Settings.getInstance().getSoftLoginToken();
        String language = Settings.getInstance().getLanguage();
        String token = Settings.getInstance().getToken();

        // In kiosk mode both tokens are passed as null instead of the stored values.
        openWeb(Config.getLimitsUrl(language,
                isKioskMode ? null : softToken,
                isKioskMode ? null : token));
    }

    private void openWeb(String url) {
        Intent intent = new Intent(getContext(), WebActivity.class);
        // Opens the page without a transition animation, then starts it for a result under
        // WebActivity.RC_WEB.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(WebActivity.EXTRA_URL, url);
        // As on the healthy page, the basic-auth values are empty and the bank link is disabled.
        intent.putExtra(WebActivity.EXTRA_BASIC_AUTH_USERNAME, "");
        intent.putExtra(WebActivity.EXTRA_BASIC_AUTH_PASSWORD, "");
        intent.putExtra(WebActivity.EXTRA_DISABLED_BANK_LINK, true);
        startActivityForResult(intent, WebActivity.RC_WEB);
    }

    @Override
    protected void restart() {
        onSeeClick();
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_limits;
    }
}
