/*
 * Shows a card screen whose views fade in, and on a button press opens the card web page in
 * WebActivity with a URL built from stored settings. Each resume re-checks the card feature flag
 * in a posted task and leaves the screen through back navigation if the feature is off.
 */
package ergo.feature.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindViews;
import butterknife.OnClick;

import com.zalnenia.app.R;

import ergo.app.Config;
import ergo.app.Settings;
import ergo.feature.main.MainFragment;
import ergo.feature.web.WebActivity;

import java.util.List;

public class CardFragment extends MainFragment {

  @BindViews({
    R.id.fr_card_image_card,
    R.id.fr_card_text_title,
    R.id.fr_card_button_see,
  })
  List<View> views;

  public static CardFragment newInstance() {
    Bundle args = new Bundle();
    CardFragment fragment = new CardFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public int getContentView() {
    return R.layout.fragment_card;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // views holds the three bound views in the order listed in the annotation.
    startAlphaAnimations(views, 150, 750);
  }

  @Override
  public void onResume() {
    super.onResume();
    // requireContext and requireActivity throw IllegalStateException if the fragment is no longer
    // attached when the posted task runs.
    post(() -> {
      if (!Config.isCardEnabled(requireContext())) {
        requireActivity().onBackPressed();
      }
    });
  }

  @OnClick(R.id.fr_card_button_see)
  void onSeeClick() {
    openWeb();
  }

  private void openWeb() {
    boolean isKioskModeEnabled = Config.isKioskModeEnabled(getContext());
    String softLoginToken = Settings.getInstance().getSoftLoginToken();
    String language = Settings.getInstance().getLanguage();
    String accessToken = Settings.getInstance().getToken();
    // In kiosk mode both tokens are passed as null, so the card URL is built without login
    // credentials.
    String url = Config.getCardUrl(language, isKioskModeEnabled ? null : softLoginToken, isKioskModeEnabled ? null : accessToken);
    openWeb(url);
  }

  private void openWeb(String url) {
    Intent intent = new Intent(getContext(), WebActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    intent.putExtra(WebActivity.EXTRA_URL, url);
    intent.putExtra(WebActivity.EXTRA_BASIC_AUTH_USERNAME, "");
    intent.putExtra(WebActivity.EXTRA_BASIC_AUTH_PASSWORD, "");
    intent.putExtra(WebActivity.EXTRA_DISABLED_BANK_LINK, true);
    startActivityForResult(intent, WebActivity.RC_WEB);
  }

  /**
   * Left empty, so a restart does nothing on this screen.
   */
  @Override
  protected void restart() {

  }

}
