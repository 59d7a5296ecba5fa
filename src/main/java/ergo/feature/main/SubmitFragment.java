/*
 * Shows the claim screen: seven views fade in, and the claim button clears files through Config
 * before opening the submit page in WebActivity. The URL is built from the stored language and
 * tokens, which are left out in kiosk mode. A restart requested by the web screen runs the whole
 * claim action again.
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
import java.util.Objects;

public class SubmitFragment extends MainFragment {

    @BindViews({R.id.fr_submit_text_title, R.id.fr_submit_text_1, R.id.fr_submit_view_arrow_1, R.id.fr_submit_text_2, R.id.fr_submit_view_arrow_2, R.id.fr_submit_text_3, R.id.fr_submit_button_claim})
    List<View> views;

    public static SubmitFragment newInstance() {
        Bundle args = new Bundle();
        SubmitFragment fragment = new SubmitFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_submit;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With a 75 ms start and the 50 ms step, the seven views begin between 75 and 375 ms.
        startAlphaAnimations(views, 75, 750);
    }

    @OnClick(R.id.fr_submit_button_claim)
    void onClaimClick() {
        // Files are cleared before every opening, including one triggered by restart.
        Config.clearFiles(getContext());

        openWeb();
    }

    private void openWeb() {
        boolean disableBankAccount = Config.isKioskModeEnabled(getContext());
        String softToken = Settings.getInstance().getSoftLoginToken();
        String language = Settings.getInstance().getLanguage();
        String token = Settings.getInstance().getToken();

        // In kiosk mode both tokens are passed as null, leaving only the language for the URL.
        openWeb(Config.getSubmitUrl(language, disableBankAccount ? null : softToken, disableBankAccount ? null : token));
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
        // The transition is suppressed on top of the intent flag; requireNonNull throws if the
        // fragment is detached.
        Objects.requireNonNull(getActivity()).overridePendingTransition(0, 0);
    }

    @Override
    protected void restart() {
        onClaimClick();
    }
}
