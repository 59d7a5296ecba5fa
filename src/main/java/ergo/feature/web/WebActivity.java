/*
 * Hosts a WebFragment built from intent extras (URL, basic-auth credentials, bank-link flag) under
 * a toolbar that the page drives through step and back-button callbacks. The launching intent
 * doubles as the result: flags such as finished-without-authentication or skipped-soft-login are
 * put on it and setResult is called again. In bank-link mode the toolbar offers a language picker
 * that relaunches MainActivity and a kiosk-mode switch whose changes go through a dialog. Files
 * picked through the base class are passed to the fragment.
 */
package ergo.feature.web;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalnenia.app.R;

import ergo.app.Config;
import ergo.app.Settings;
import ergo.common.base.FileChooseActivity;
import ergo.common.util.ViewUtil;
import ergo.common.view.StepView;
import ergo.feature.dialog.ContactDialog;
import ergo.feature.dialog.KioskEditDialog;
import ergo.feature.kiosk.KioskEditDialogListener;
import ergo.feature.main.MainActivity;
import ergo.feature.start.StartActivity;

import java.io.File;

public class WebActivity extends FileChooseActivity
    implements StepChangeListener, ToolbarUpdateListener, CompoundButton.OnCheckedChangeListener {

  public static final int RC_WEB = 12345;
  public static final String EXTRA_URL = WebActivity.class.getName() + ".extra.URL";
  public static final String EXTRA_BASIC_AUTH_USERNAME = WebActivity.class.getName() + ".extra.BASIC_AUTH_USERNAME";
  /**
   * The key text ends in BASIC_PASSWORD, not BASIC_AUTH_PASSWORD, so senders and readers match
   * only by using this constant.
   */
  public static final String EXTRA_BASIC_AUTH_PASSWORD = WebActivity.class.getName() + ".extra.BASIC_PASSWORD";
  public static final String EXTRA_RESTART = WebActivity.class.getName() + ".extra.RESTART";
  public static final String EXTRA_BANK_LINK = WebActivity.class.getName() + ".extra.BANK_LINK";
  public static final String EXTRA_FINISHED_WITHOUT_AUTHENTICATION = WebActivity.class.getName() + ".extra.FINISHED_WITHOUT_AUTHENTICATION";
  public static final String EXTRA_SKIPPED_SOFT_LOGIN = WebActivity.class.getName() + ".extra.SKIPPED_SOFT_LOGIN";
  public static final String EXTRA_DID_AUTHORIZE = WebActivity.class.getName() + ".extra.DID_AUTHORIZE";
  public static final String EXTRA_DISABLED_BANK_LINK = WebActivity.class.getName() + ".extra.DISABLED_BANK_LINK";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    kioskModeSwitch.setOnCheckedChangeListener(this);
    // RESULT_OK is set at once, so leaving by any path returns OK with the launching intent; later
    // paths add extras and set it again.
    setResult(RESULT_OK, getIntent());
    // 0 of 0 steps shows the logo and hides the step view until the page reports steps.
    onStepChange(0, 0);
  }

  @Override
  protected void onResume() {
    super.onResume();
    updateKioskModeVisibility();
    // The switch is shown on only when kiosk mode is both available and enabled, and is set
    // without firing the dialog listener.
    updateKioskCheck(Config.isKioskModeAvailable(this) && Config.isKioskModeEnabled(this));
    if (isBankLink()) {
      updateLanguageContainerUi();
    }
  }

  /**
   * Shows only lv of et, lt and lv, leaves ru and en as the layout has them, and marks and bolds
   * the stored language's button.
   */
  private void updateLanguageContainerUi(){
    String language = Settings.getInstance().getLanguage();

    etButton.setVisibility(View.GONE);
    ltButton.setVisibility(View.GONE);
    lvButton.setVisibility(View.VISIBLE);

    etButton.setSelected(language.equals("et"));
    ltButton.setSelected(language.equals("lt"));
    lvButton.setSelected(language.equals("lv"));
    ruButton.setSelected(language.equals("ru"));
    enButton.setSelected(language.equals("en"));

    Typeface regularTypeface = ResourcesCompat.getFont(this, R.font.fs_me_pro_regular);
    Typeface boldTypeface = ResourcesCompat.getFont(this, R.font.fs_me_pro_bold);

    int defaultPadding = getResources().getDimensionPixelSize(R.dimen.default_padding);

    // Each child gets full default padding on a side with no visible neighbour and half where one
    // exists; with 16 px, the first visible button gets 16 left and 8 right.
    for (int i = 0; i < languageContainer.getChildCount(); i++) {
      View v = languageContainer.getChildAt(i);

      if(v != null) {
        if (v instanceof Button) {
          ((Button) v).setTypeface(v.isSelected() ? boldTypeface : regularTypeface);
        }

        View previousVisibleView = ViewUtil.findFirstPreviousVisible(languageContainer, i);
        View nextVisibleView = ViewUtil.findFirstNextVisible(languageContainer, i);
        v.setPadding(previousVisibleView == null ? defaultPadding : defaultPadding / 2,
                v.getPaddingTop(),
                nextVisibleView == null ? defaultPadding : defaultPadding / 2,
                v.getPaddingBottom());
      }
    }
  }

  @Override
  public void onBackPressed() {
    WebFragment webFragment = (WebFragment) getSupportFragmentManager().findFragmentByTag(WebFragment.class.getName());

    // When there is no fragment or goBack() returns false, the activity is left and the result is
    // flagged finished without authentication.
    if (webFragment == null || !webFragment.goBack()) {
      getIntent().putExtra(EXTRA_FINISHED_WITHOUT_AUTHENTICATION, true);
      setResult(RESULT_OK, getIntent());
      super.onBackPressed();
    }
  }

  @Override
  public int getContentView() {
    return R.layout.activity_web;
  }

  @Override
  public void showInitialFragment(Bundle savedInstanceState) {
    if (savedInstanceState == null) {
      showFragment(R.id.all_web_fragment_container, WebFragment.newInstance(getUrl(), getBasicAuthUsername(), getBasicAuthPassword(), isBankLink()), false, true);
    }
  }

  private String getUrl() {
    return getIntent() == null ? null : getIntent().getStringExtra(EXTRA_URL);
  }

  private String getBasicAuthUsername() {
    return getIntent() == null ? null : getIntent().getStringExtra(EXTRA_BASIC_AUTH_USERNAME);
  }

  private String getBasicAuthPassword() {
    return getIntent() == null ? null : getIntent().getStringExtra(EXTRA_BASIC_AUTH_PASSWORD);
  }

  private boolean isBankLink() {
    return getIntent() != null && getIntent().getBooleanExtra(EXTRA_BANK_LINK, false);
  }

  @BindView(R.id.p_toolbar_web_back)
  ImageView backImageView;

  @BindView(R.id.p_toolbar_web_button_lang_et)
  Button etButton;

  @BindView(R.id.p_toolbar_web_button_lang_lt)
  Button ltButton;

  @BindView(R.id.p_toolbar_web_button_lang_lv)
  Button lvButton;

  @BindView(R.id.p_toolbar_web_button_lang_ru)
  Button ruButton;

  @BindView(R.id.p_toolbar_web_button_lang_en)
  Button enButton;

  @BindView(R.id.p_toolbar_web_logo)
  ImageView logoImageView;

  @BindView(R.id.p_toolbar_web_title)
  TextView titleTextView;

  @BindView(R.id.p_toolbar_web_step_view)
  StepView stepView;

  @BindView(R.id.p_toolbar_web_lang_container)
  ViewGroup languageContainer;

  @OnClick(R.id.p_toolbar_web_back)
  void onBackClick() {
    onBackPressed();
  }

  @OnClick(R.id.p_toolbar_web_contact)
  void onContactClick() {
    new ContactDialog().show(getSupportFragmentManager(), ContactDialog.class.getName());
  }

  @Override
  protected void onFileSuccess(File f) {
    super.onFileSuccess(f);
    // The chosen file goes to the fragment with true as the second argument; nothing happens when
    // the fragment is missing.
    WebFragment fragment = (WebFragment) getSupportFragmentManager().findFragmentByTag(WebFragment.class.getName());
    if (fragment != null) {
      fragment.processFile(f, true);
    }
  }

  @Override
  protected void onFileFail(File f) {
    super.onFileFail(f);
    showSnackbar(R.string.ac_web_file_error);
  }

  @Override
  public void onStepChange(int current, int total) {
    // A total of 0 means no steps: logo shown, step view hidden; any other total swaps them. The
    // title is hidden in both cases.
    logoImageView.setVisibility(total == 0 ? View.VISIBLE : View.GONE);
    titleTextView.setVisibility(View.GONE);
    stepView.setVisibility(logoImageView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    stepView.setSteps(current, total);
  }

  @Override
  public void setBackButton(boolean hide, int visibility, int drawableRes) {
    // The language picker shows only in bank-link mode when hide is false; then the back icon is
    // made INVISIBLE, keeping its space, whatever visibility was passed.
    languageContainer.setVisibility(isBankLink() && !hide ? View.VISIBLE : View.GONE);
    if(languageContainer.getVisibility() == View.VISIBLE){
      backImageView.setVisibility(View.INVISIBLE);
    }
    else {
      backImageView.setVisibility(visibility);
      if (drawableRes != 0) {
        backImageView.setImageResource(drawableRes);
      }
    }
  }

  @OnClick({R.id.p_toolbar_web_button_lang_et, R.id.p_toolbar_web_button_lang_lt,
          R.id.p_toolbar_web_button_lang_lv, R.id.p_toolbar_web_button_lang_ru,
          R.id.p_toolbar_web_button_lang_en})
  void onLanguageClick(View v) {
    // No default branch: an unknown id keeps the language but still restarts below.
    switch (v.getId()) {
      case R.id.p_toolbar_web_button_lang_en: {
        Settings.getInstance().setLanguage("en");
        break;
      }
      case R.id.p_toolbar_web_button_lang_et: {
        Settings.getInstance().setLanguage("et");
        break;
      }

      case R.id.p_toolbar_web_button_lang_lt: {
        Settings.getInstance().setLanguage("lt");
        break;
      }

      case R.id.p_toolbar_web_button_lang_lv: {
        Settings.getInstance().setLanguage("lv");
        break;
      }

      case R.id.p_toolbar_web_button_lang_ru: {
        Settings.getInstance().setLanguage("ru");
        break;
      }
    }

    // The language change is applied by launching MainActivity with the bank-link prompt flag and
    // finishing this activity; overridePendingTransition(0, 0) turns off the transition animation.
    Intent intent = new Intent(this, MainActivity.class);
    intent.putExtra(MainActivity.EXTRA_PROMPT_BANK_LINK, true);
    startActivity(intent);
    finish();
    overridePendingTransition(0, 0);
  }

  /**
   * Flags the result as a skipped soft login on the launching intent and sets it again as the
   * result.
   */
  public void setSkippedSoftLogin() {
    getIntent().putExtra(EXTRA_SKIPPED_SOFT_LOGIN, true);
    setResult(RESULT_OK, getIntent());
  }

  @BindView(R.id.ac_web_kiosk_mode_container)
  ViewGroup kioskModeContainer;

  @BindView(R.id.ac_web_kiosk_mode_switch)
  SwitchCompat kioskModeSwitch;

  private void updateKioskModeVisibility() {
    boolean available = Config.isKioskModeAvailable(this);
    // The kiosk row shows only when kiosk mode is available and this is a bank-link session.
    kioskModeContainer.setVisibility(available && isBankLink() ? View.VISIBLE : View.GONE);
  }

  @OnClick(R.id.ac_web_kiosk_mode_text)
  void onKioskModeTextClick() {
    // Toggling the switch from its label goes through onCheckedChanged like a direct tap.
    kioskModeSwitch.setChecked(!kioskModeSwitch.isChecked());
  }

  private void showKioskDialog() {
    FragmentManager manager = getSupportFragmentManager();
    // Showing a dialog after state is saved would throw on commit, so the request is dropped.
    if (manager.isStateSaved()) {
      return;
    }
    boolean kioskModeOn = Config.isKioskModeEnabled(this);
    KioskEditDialog kioskEditDialog = KioskEditDialog.newInstance(kioskModeOn);
    kioskEditDialog.setEditDialogListener(new KioskEditDialogListener(this) {
      @Override
      public void onRequiresRestart() {
        Intent intent = new Intent(WebActivity.this, StartActivity.class);
        // Restarting from StartActivity in a new task clears this activity and the rest of the old
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        WebActivity.this.startActivity(intent);
      }
    });
    kioskEditDialog.show(manager, KioskEditDialog.class.getName());
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // The user's toggle is undone straight away: switching on opens the dialog and puts the switch
    // back to off, leaving the change to the dialog.
    showKioskDialog();
    updateKioskCheck(!isChecked);
  }

  private void updateKioskCheck(boolean checked) {
    // The listener is detached while setting so this programmatic change does not reopen the
    // dialog.
    kioskModeSwitch.setOnCheckedChangeListener(null);
    kioskModeSwitch.setChecked(checked);
    kioskModeSwitch.setOnCheckedChangeListener(this);
  }
}
