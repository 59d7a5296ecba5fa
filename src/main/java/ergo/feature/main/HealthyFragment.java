/*
 * Shows an icon, title, text and start button that fade in, and opens a web page when the start
 * button is tapped. The page URL is built by Config from the stored language and policy number and
 * opened in WebActivity. newInstance passes an empty argument bundle, and restart() has nothing to
 * redo.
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

public class HealthyFragment extends MainFragment {

    @BindViews({R.id.fr_healthy_layout_icon, R.id.fr_healthy_text_title, R.id.fr_healthy_text_text, R.id.fr_healthy_button_start})
    List<View> views;

    public static HealthyFragment newInstance() {
        Bundle args = new Bundle();
        HealthyFragment fragment = new HealthyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Animates the four views listed in @BindViews through MainFragment's alpha animation,
        // passing 150 and 750.
        startAlphaAnimations(views, 150, 750);
    }

    @OnClick(R.id.fr_healthy_button_start)
    void onStartClick() {
        Intent i = new Intent(getContext(), WebActivity.class);
        i.putExtra(WebActivity.EXTRA_URL, Config.getHealthyUrl(Settings.getInstance().getLanguage(), Settings.getInstance().getPolicyNumber()));
        // Basic-auth credentials are sent as empty strings, and the bank link is disabled for this
        // page.
        i.putExtra(WebActivity.EXTRA_BASIC_AUTH_USERNAME, "");
        i.putExtra(WebActivity.EXTRA_BASIC_AUTH_PASSWORD, "");
        i.putExtra(WebActivity.EXTRA_DISABLED_BANK_LINK, true);
        startActivity(i);
    }

    @Override
    protected void restart() {

    }

    @Override
    public int getContentView() {
        return R.layout.fragment_healthy;
    }
}
