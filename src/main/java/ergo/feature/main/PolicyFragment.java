/*
 * Shows the policy screen: its icon, title and button fade in, and the button opens the policy
 * page in WebActivity. The URL is built from the stored language and tokens. A restart requested
 * by the web screen reopens the page.
 */
package ergo.feature.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindViews;
import butterknife.OnClick;

import com.zalnenia.app.R;

import ergo.app.Config;
import ergo.app.Settings;
import ergo.feature.web.WebActivity;

import java.util.List;

public class PolicyFragment extends MainFragment {

    @BindViews({R.id.fr_policy_icon_layout, R.id.fr_policy_text_title, R.id.fr_policy_button_see})
    List<View> views;

    public static PolicyFragment newInstance() {
        Bundle args = new Bundle();
        PolicyFragment fragment = new PolicyFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_policy;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        startAlphaAnimations(views, 150, 750);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The check is posted to run after resume; if policy is disabled, a back press leaves this
        // screen.
        post(() -> {
            if (!Config.isPolicyEnabled()) {
                requireActivity().onBackPressed();
            }
        });
    }

    @OnClick(R.id.fr_policy_button_see)
    void onSeeClick() {
        openWeb();
    }

    private void openWeb() {
        // In kiosk mode both tokens are passed as null, leaving only the language for the URL.
        boolean disableBankAccount = Config.isKioskModeEnabled(getContext());
        String softToken = Settings.getInstance().getSoftLoginToken();
        String language = Settings.getInstance().getLanguage();
        String token = Settings.getInstance().getToken();

        openWeb(Config.getPolicyUrl(language, disableBankAccount ? null : softToken, disableBankAccount ? null : token));
    }

    private void openWeb(String url) {
        Intent intent = new Intent(getContext(), WebActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(WebActivity.EXTRA_URL, url);
        intent.putExtra(WebActivity.EXTRA_BASIC_AUTH_USERNAME, "");
        intent.putExtra(WebActivity.EXTRA_BASIC_AUTH_PASSWORD, "");
        intent.putExtra(WebActivity.EXTRA_DISABLED_BANK_LINK, true);
        // Starting for a result lets MainFragment.onActivityResult see RC_WEB and trigger restart.
        startActivityForResult(intent, WebActivity.RC_WEB);
    }

    @Override
    protected void restart() {
        onSeeClick();
    }
}
